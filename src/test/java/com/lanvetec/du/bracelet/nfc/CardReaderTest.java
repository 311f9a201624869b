package com.lanvetec.du.bracelet.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.res.Resources;
import android.nfc.tech.IsoDep;

import com.lanvetec.device.BusCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardReaderTest.CardOnReader.class)
public class CardReaderTest {

    /** Robolectric's IsoDep answers from a fixed list; this one carries each APDU to the card. */
    @Implements(IsoDep.class)
    public static class CardOnReader extends ShadowIsoDep {
        public static BusCard card;

        @Implementation
        protected byte[] transceive(byte[] data) {
            return card.answer(data);
        }
    }

    final Resources res = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void readsBalanceAndTradesNewestFirst() {
        BusCard card = new BusCard();
        card.balanceFen = 1250;
        card.trades.add(new BusCard.Trade(12, 120, 6, "20240315", "081500"));
        card.trades.add(new BusCard.Trade(11, 5000, 2, "20240314", "190203"));

        CardOnReader.card = card;
        CardRecordInfo info = CardReader.readCard(card.tag(), res);

        assertEquals("12.50", info.getCash());
        assertEquals(card.number, info.getId());
        assertEquals("2015.01.01-2030.12.31", info.getDate());
        assertEquals(2, info.getList().size());
        CardTradeRecordInfo latest = info.getList().get(0);
        assertEquals("2024.03.15 08:15", latest.getTime());
        assertEquals("消费", latest.getPertinence());
        assertEquals("-1.20", latest.getAmount());
        assertEquals("+50.00", info.getList().get(1).getAmount());
    }

    @Test
    public void cardWithoutThePurseGivesNothing() {
        BusCard card = new BusCard();
        card.balanceFen = 1250;
        card.errorStatus = 0x6A82;
        CardOnReader.card = card;

        assertNull(CardReader.readCard(card.tag(), res));
    }
}
