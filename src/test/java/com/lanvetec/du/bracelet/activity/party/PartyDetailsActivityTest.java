/*
 * Checks the party screens against the test server for a logged-in user. The first test reads one
 * party's details, collects and uncollects it, and opens its place on the map from a faked GPS
 * fix. The second test shows that publishing is refused until every field is filled, and that a
 * published party appears first in the party list. logIn runs before each test and stores the
 * token that both the screens and the collected helper use.
 */
package com.lanvetec.du.bracelet.activity.party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.amap.api.maps2d.MapView;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.activity.DuServer;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.utils.PrefUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PartyDetailsActivityTest {

	@Rule
	public DuServer server = new DuServer();

	private Context context;
	private String token;

	@Before
	public void logIn() throws Exception {
		context = RuntimeEnvironment.getApplication();
		token = DuServer.login(context, DuServer.PHONE, DuServer.PASSWORD).getString("authorization");
		PrefUtils.putString(context, token, "dubracelet_dfkj", "dubracelet_auth");
	}

	/**
	 * Reads the user's collected parties straight from the server, bypassing the screen under
	 * test.
	 */
	private JSONArray collected() {
		return DuServer.call(c -> BraceletApi.loadCollectedParties(context, token, c)).getJSONArray("result");
	}

	@Test
	public void detailsShowThePartyCollectItAndMapItsPlace() throws Exception {
		// The party to show is named by the "partydetailedid" extra.
		Intent intent = new Intent(context, PartyDetailsActivity.class).putExtra("partydetailedid", "P1");
		PartyDetailsActivity details = Robolectric.buildActivity(PartyDetailsActivity.class, intent).setup().get();
		TextView name = details.findViewById(R.id.party_details_name_tv);
		// The name is the last value to load, so the other fields are read once it appears.
		DuServer.await(() -> "厦门环岛路健步走".equals(name.getText().toString()));
		assertEquals("正在进行", ((TextView) details.findViewById(R.id.party_details_state_tv)).getText().toString());
		assertEquals("环岛路椰风寨", ((TextView) details.findViewById(R.id.party_details_adress_tv)).getText().toString());

		details.findViewById(R.id.action_right_img).performClick();
		// The collect icon toggles, and the toast tells the two states apart.
		DuServer.await(() -> "收藏成功，已收藏至'我的活动'中".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("P1", collected().getJSONObject(0).getString("bizActivityId"));
		details.findViewById(R.id.action_right_img).performClick();
		// A second click removes the collection, which empties the server's list.
		DuServer.await(() -> collected().isEmpty());

		// The map shows where I am and the party's place.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// A fixed GPS fix with the current time, set as the last known location once fine-location
		// permission is granted.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(24.44);
		here.setLongitude(118.08);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		details.findViewById(R.id.partydetails_adress_onclick).performClick();
		PartyMapActivity map = DuServer.open(details, PartyMapActivity.class);
		assertEquals("环岛路椰风寨", ((TextView) map.findViewById(R.id.party_map_name_tv)).getText().toString());
		MapView mapView = map.findViewById(R.id.map);
		// Waits for the one marker on the map.
		DuServer.await(() -> mapView.getMap().getMapScreenMarkers().size() == 1);
		// The camera centres on the faked latitude of 24.44, with a tolerance of 1e-9.
		assertEquals(24.44, mapView.getMap().getCameraPosition().target.latitude, 1e-9);
		assertTrue(((TextView) map.findViewById(R.id.party_map_adress_tv)).getText().toString().endsWith("环岛路椰风寨"));
	}

	@Test
	public void aPartyIsPublishedOnlyWhenComplete() throws Exception {
		ReplayPartyActivity publish = Robolectric.buildActivity(ReplayPartyActivity.class).setup().get();
		int[] fields = { R.id.replayparty_promoter_edt, R.id.replayparty_phone_edt, R.id.replayparty_title_edt,
				R.id.replayparty_date_edt, R.id.replayparty_adress_edt, R.id.replayparty_detailed_edt };
		String[] values = { "小李", "13900000000", "五缘湾夜跑", "2099-05-01 19:30", "厦门", "五缘湾" };
		// Stops at fields.length - 1, so five of the six fields are filled and the last, the
		// detailed address, stays empty.
		for (int i = 0; i < fields.length - 1; i++) {
			((EditText) publish.findViewById(fields[i])).setText(values[i]);
		}
		publish.findViewById(R.id.action_right).performClick();
		assertEquals("请填写完整活动内容哦！", ShadowToast.getTextOfLatestToast());
		// An incomplete form shows a toast and keeps the screen open.
		assertFalse(publish.isFinishing());

		((EditText) publish.findViewById(fields[5])).setText(values[5]);
		publish.findViewById(R.id.action_right).performClick();
		// Once every field is filled, publishing closes the screen.
		DuServer.await(publish::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		JSONArray rows = DuServer.call(c -> BraceletApi.getPartyList(context, token, "1", "10", "", c)).getJSONArray("rows");
		// The newly published party is expected at the top of the first page.
		assertEquals("五缘湾夜跑", rows.getJSONObject(0).getString("activityTitle"));
		assertEquals("小李", rows.getJSONObject(0).getString("creator"));
	}
}
