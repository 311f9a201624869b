/*
 * Tests reading a bus card by NFC from the main screen. CardOnReader replaces Robolectric's IsoDep
 * so that each transceive goes to the BusCard in its static field. cardToThePhone fills a card,
 * puts it there and delivers a tech-discovered intent to the main screen, which shows a balance
 * dialog. The tests check the dialog after Back, the record screen opened from it, a search by the
 * bracelet's number that lists its one record, and the refusal of a blank number. The static card
 * must be set before the intent is delivered, because the shadow reads it for each command.
 */
package com.lanvetec.du.bracelet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.device.BusCard;
import com.lanvetec.du.bracelet.activity.sport.BalanceBraceletActivity;
import com.lanvetec.du.bracelet.activity.sport.BalanceBraceletSearchActivity;
import com.lanvetec.du.bracelet.net.BraceletApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NfcBalanceTest.CardOnReader.class)
public class NfcBalanceTest {

	/** Robolectric's IsoDep answers from a fixed list; this one carries each APDU to the card. */
	@Implements(IsoDep.class)
	public static class CardOnReader extends ShadowIsoDep {
		/**
		 * Static because Robolectric creates the shadow itself; each call of cardToThePhone puts a
		 * new card here.
		 */
		public static BusCard card;

		@Implementation
		protected byte[] transceive(byte[] data) {
			// Each command sent to the tag is answered by the card's own logic, not by a fixed
			// response list.
			return card.answer(data);
		}
	}

	@Rule
	public DuServer server = new DuServer();

	static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The main screen, and a bus card with 12.50 yuan and two trades put to the phone. */
	static Dialog cardToThePhone(ActivityController<MainActivity> main) {
		BusCard card = new BusCard();
		// 1250 fen is 12.50 yuan, which the dialog must show as 12.50元 and the record screen as
		// ￥12.50.
		card.balanceFen = 1250;
		// This trade is the one shown in row 0 and in the times field; its 120 fen shows there as
		// -1.20.
		card.trades.add(new BusCard.Trade(12, 120, 6, "20240315", "081500"));
		card.trades.add(new BusCard.Trade(11, 5000, 2, "20240314", "190203"));
		CardOnReader.card = card;
		main.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, card.tag()));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void aCardPutToThePhoneShowsItsBalanceAndRecords() throws Exception {
		DuBracelet.login();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Dialog first = cardToThePhone(main);
		first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(first.isShowing());
		// Closed by Back, the dialog makes way for the next card's.
		Dialog dialog = cardToThePhone(main);
		assertNotSame(first, dialog);
		View content = dialog.getWindow().getDecorView();
		assertEquals("12.50元", text(content, R.id.balance));
		// A fresh BusCard gives the expected card number, which relies on every BusCard starting
		// with the same number.
		assertEquals(new BusCard().number, text(content, R.id.device_no));

		content.findViewById(R.id.nfc_record).performClick();
		assertFalse(dialog.isShowing());
		// Tapping the record entry closes the dialog, and the query screen is then opened from the
		// main activity.
		NFCBalanceQueryActivity query = DuServer.open(main.get(), NFCBalanceQueryActivity.class);
		View screen = query.getWindow().getDecorView();
		assertEquals("￥12.50", text(screen, R.id.money_num));
		assertEquals("2024.03.15 08:15", text(screen, R.id.times));
		ListView records = query.findViewById(R.id.listview);
		assertEquals(2, records.getCount());
		// Row 0 is built straight from the adapter, so the check does not depend on the list
		// having been laid out.
		View latest = records.getAdapter().getView(0, null, records);
		assertEquals("-1.20", text(latest, R.id.money));
		assertEquals("消费", text(latest, R.id.relativity));
	}

	@Test
	public void searchingTheBraceletsCardNumberShowsItsBalance() throws Exception {
		String token = DuBracelet.login();
		// The bracelet address is bound to the user first, because the search below enters that
		// same address as the card number.
		DuBracelet.ask(c -> BraceletApi.bindDevice(RuntimeEnvironment.getApplication(), token, DuBracelet.ADDRESS, c));
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		cardToThePhone(main).getWindow().getDecorView().findViewById(R.id.history_record).performClick();

		BalanceBraceletSearchActivity search = DuServer.open(main.get(), BalanceBraceletSearchActivity.class);
		((EditText) search.findViewById(R.id.search_et)).setText(DuBracelet.ADDRESS);
		search.findViewById(R.id.button).performClick();
		BalanceBraceletActivity balance = DuServer.open(search, BalanceBraceletActivity.class);
		ListView records = balance.findViewById(R.id.listview);
		// The balance screen fills its list after a server reply, so the single record is awaited
		// before the zero balance is checked.
		DuServer.await(() -> records.getCount() == 1);
		assertEquals("￥0", text(balance.getWindow().getDecorView(), R.id.money_num));
		assertEquals("开通手环e通卡", text(records.getAdapter().getView(0, null, records), R.id.name));
	}

	@Test
	public void anEmptyCardNumberIsRefused() {
		BalanceBraceletSearchActivity search = Robolectric.buildActivity(BalanceBraceletSearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.search_et)).setText("  ");
		search.findViewById(R.id.button).performClick();
		assertEquals("请输入正确的e通卡号", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());
	}
}
