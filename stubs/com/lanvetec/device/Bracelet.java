// Stands for the bracelet (a device): plays its GATT side for the app's own BluetoothLeService where there is no radio, answering each command with the packets the bracelet sends, built from the data it holds.
package com.lanvetec.device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.veltedor.lib.bluetooth.BluetoothLeService;
import com.veltedor.lib.bluetooth.GattAttributes;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class Bracelet implements BluetoothLeService.Device {

	/** One day's record. sleep holds a state per quarter hour (0 deep, 1 shallow, 2 the third state, 3 awake). */
	public static class Day {
		public int steps, distance, calories;
		public int walkMinutes, jogMinutes, runMinutes, restMinutes;
		public int walkSteps, jogSteps, runSteps;
		public int[] sleep = new int[96];
		/** Quarter hours of the day where the night starts and ends. */
		public int sleepStart, sleepEnd;
	}

	/** Index 0 is today, 1 yesterday; days it has not got read as empty. */
	public final List<Day> days = new ArrayList<Day>();
	public int temperatureTenths = 365;
	public int uv = 3;
	public int battery = 80;
	public int[] version = { 1, 0, 2 };
	public String name = "BTL0190";
	public final Calendar clock = Calendar.getInstance();
	/** Above 0, every packet loses its bytes from this one on, as on a failing link. */
	public int cut;

	public Day day(int index) {
		while (days.size() <= index) {
			days.add(new Day());
		}
		return days.get(index);
	}

	/** The bracelet's service: commands on the write characteristic, answers on the notify one. */
	public BluetoothGattService gattService() {
		BluetoothGattService service = new BluetoothGattService(UUID.fromString(GattAttributes.braceletService),
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(GattAttributes.braceletWrite),
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.fromString(GattAttributes.braceletNotify),
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(GattAttributes.clientCharacteristicConfig),
				BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(notify);
		return service;
	}

	@Override
	public void write(BluetoothGatt gatt, BluetoothGattCallback callback, BluetoothGattCharacteristic written) {
		BluetoothGattCharacteristic notify = written.getService()
				.getCharacteristic(UUID.fromString(GattAttributes.braceletNotify));
		for (byte[] packet : answer(written.getValue())) {
			if (cut > 0 && cut < packet.length) {
				byte[] whole = packet;
				packet = new byte[cut];
				System.arraycopy(whole, 0, packet, 0, cut);
			}
			notify.setValue(packet);
			callback.onCharacteristicChanged(gatt, notify, packet);
		}
	}

	/** Frames 80 11 cmd are answered 81 11 cmd+10; commands it does not know get that bare answer. */
	List<byte[]> answer(byte[] c) {
		List<byte[]> out = new ArrayList<byte[]>();
		if (c == null || c.length < 20 || c[0] != (byte) 0x80 || c[1] != 0x11) {
			return out;
		}
		int cmd = c[2] & 0xFF;
		byte[] p = packet(cmd);
		switch (cmd) {
		case 0xA5: // today's totals
			sport(p, day(0));
			break;
		case 0xC4: // a day's totals
			sport(p, day(c[5]));
			break;
		case 0xC8: // a day's and the day before's walk, jog and run steps
			Day d = day(c[5]), before = day(c[5] + 1);
			put(p, 5, d.walkSteps, d.jogSteps, d.runSteps, before.walkSteps, before.jogSteps, before.runSteps);
			break;
		case 0xA9: // today's sleep
			return sleep(0xB9, day(0));
		case 0xC3: // a day's sleep
			return sleep(0xD3, day(c[5]));
		case 0xC1:
			int t = Math.abs(temperatureTenths);
			p[5] = (byte) (temperatureTenths < 0 ? 1 : 0);
			p[6] = (byte) (t / 10);
			p[7] = (byte) (t % 10);
			break;
		case 0xAF:
			put(p, 5, uv);
			break;
		case 0xAE:
			p[5] = (byte) version[0];
			p[7] = (byte) version[1];
			p[9] = (byte) version[2];
			p[14] = (byte) battery;
			p[15] = (byte) clock.get(Calendar.HOUR_OF_DAY);
			p[16] = (byte) clock.get(Calendar.MINUTE);
			break;
		case 0xA1:
			p[4] = (byte) battery;
			break;
		case 0xA7: // time sync
			clock.set(((c[5] & 0xFF) << 8) | (c[6] & 0xFF), c[7] - 1, c[8], c[9], c[10], c[11]);
			put(p, 5, clock.get(Calendar.YEAR));
			p[7] = (byte) (clock.get(Calendar.MONTH) + 1);
			p[8] = (byte) clock.get(Calendar.DAY_OF_MONTH);
			p[9] = (byte) clock.get(Calendar.HOUR_OF_DAY);
			p[10] = (byte) clock.get(Calendar.MINUTE);
			break;
		case 0xC6:
			name = new String(c, 5, 15).trim();
			break;
		}
		out.add(p);
		return out;
	}

	private static byte[] packet(int cmd) {
		byte[] p = new byte[20];
		p[0] = (byte) 0x81;
		p[1] = 0x11;
		p[2] = (byte) (cmd + 0x10);
		p[3] = 1;
		p[4] = 1;
		return p;
	}

	/** Two bytes each, high byte first, from off. */
	private static void put(byte[] p, int off, int... values) {
		for (int v : values) {
			p[off++] = (byte) (v >> 8);
			p[off++] = (byte) v;
		}
	}

	private static void sport(byte[] p, Day d) {
		int sleepMinutes = 0;
		for (int i = d.sleepStart; i < d.sleepEnd; i++) {
			sleepMinutes += d.sleep[i] < 3 ? 15 : 0;
		}
		put(p, 3, d.steps, d.distance, d.calories, sleepMinutes, d.walkMinutes, d.runMinutes, d.jogMinutes, d.restMinutes);
	}

	/** 96 states of two bits make 24 bytes: 15 in the first packet, 9 and the night's times in the second. */
	private static List<byte[]> sleep(int head, Day d) {
		byte[] states = new byte[24];
		for (int i = 0; i < 96; i++) {
			states[i / 4] |= (byte) ((d.sleep[i] & 3) << (6 - 2 * (i % 4)));
		}
		byte[] first = packet(head - 0x10), second = packet(head - 0x10);
		first[3] = second[3] = 2;
		second[4] = 2;
		System.arraycopy(states, 0, first, 5, 15);
		System.arraycopy(states, 15, second, 5, 9);
		second[14] = (byte) (d.sleepStart / 4);
		second[15] = (byte) (d.sleepStart % 4 * 15);
		second[16] = (byte) (d.sleepEnd / 4);
		second[17] = (byte) (d.sleepEnd % 4 * 15);
		List<byte[]> out = new ArrayList<byte[]>();
		out.add(first);
		out.add(second);
		return out;
	}
}
