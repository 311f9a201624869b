/*
 * Checks that a party collected through the API appears in MyPartyCollectionActivity and opens its
 * details. The test logs in directly, stores the token in the preferences the screens read, and
 * then collects party P2. After that it opens the screen, waits for the list to hold that single
 * party, and checks the intent that a row click starts.
 */
package com.lanvetec.du.bracelet.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.activity.DuServer;
import com.lanvetec.du.bracelet.activity.party.PartyDetailsActivity;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.utils.PrefUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyPartyCollectionActivityTest {

	@Rule
	public DuServer server = new DuServer();

	@Test
	public void collectedPartiesAreListedAndOpen() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The token comes from a direct login, so no login screen is involved.
		String token = DuServer.login(context, DuServer.PHONE, DuServer.PASSWORD).getString("authorization");
		// The screen sends whatever token is stored under this preference key, so it must be saved
		// before the activity is built.
		PrefUtils.putString(context, token, "dubracelet_dfkj", "dubracelet_auth");
		DuServer.call(c -> BraceletApi.collectParty(context, token, "P2", "1", c));

		MyPartyCollectionActivity collection = Robolectric.buildActivity(MyPartyCollectionActivity.class).setup().get();
		ListView list = collection.findViewById(R.id.party_collection_lv);
		// Waits until the adapter exists and holds the one collected party; the list may still be
		// empty just after setup.
		DuServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// DuServer.row renders a row as text; only its start is fixed, because the rest of the row
		// can vary.
		assertTrue(DuServer.row(list, 0).startsWith("白城沙滩夜跑 跑步 "));

		// The row view is built from the adapter because the click needs a view to pass along.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent details = DuServer.next(collection);
		assertEquals(PartyDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The details screen receives the party's id under the "partydetailedid" extra.
		assertEquals("P2", details.getStringExtra("partydetailedid"));
	}
}
