/*
 * Holds BluetoothDevice objects in the order they were added and shows each as a list row with its
 * name and address. Callers add devices with addDevice, empty the list with clear, and read a
 * row's device with getDevice. None of these calls notifyDataSetChanged, so the list view updates
 * only when the caller notifies it.
 */
package com.lanvetec.du.bracelet.adpter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bracelets found by a scan, one row each with name and address. A scan reports the same device
 * many times; it is listed once.
 */
public class ActivityMoreDeviceAdapter extends BaseAdapter {
	private final List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
	private final LayoutInflater inflater;

	public ActivityMoreDeviceAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void addDevice(BluetoothDevice device) {
		// contains relies on BluetoothDevice.equals, which compares hardware addresses, so a
		// device whose address is already listed is skipped.
		if (!devices.contains(device)) {
			devices.add(device);
		}
	}

	public BluetoothDevice getDevice(int position) {
		return devices.get(position);
	}

	public void clear() {
		devices.clear();
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so it changes after clear or when rows shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when the list passes one, and a new row is inflated only when
		// it does not.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_more_device_list_item, parent, false);
		}
		// getName can return null for a device with no known name, and the TextView then shows
		// empty text.
		BluetoothDevice device = devices.get(position);
		((TextView) convertView.findViewById(R.id.more_device_item_tv_name)).setText(device.getName());
		((TextView) convertView.findViewById(R.id.more_device_item_tv_address)).setText(device.getAddress());
		return convertView;
	}
}
