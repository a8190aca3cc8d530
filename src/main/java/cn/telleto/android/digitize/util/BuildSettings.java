/*
 * Holds device build values and database slot numbers kept in the private "DATA_BASE_PERSISTENCE"
 * preferences file. One shared instance loads every key in its constructor. Each setter updates
 * its field and commits the new value at once, and the getters return fields without reading
 * preferences again. Values another writer puts into that file after the first getInstance call
 * are therefore not seen here.
 */
package cn.telleto.android.digitize.util;

import android.app.Activity;
import android.content.SharedPreferences;

import cn.telleto.android.digitize.app.DigitizeApplication;

public final class BuildSettings {
	private static BuildSettings instance = null;

	private String buildBoard;
	private String buildBrand;
	private String cpuAbi;
	private String androidId;
	@SuppressWarnings("unused")
	private String oldBuildBoard;
	@SuppressWarnings("unused")
	private String oldBuildBrand;
	@SuppressWarnings("unused")
	private String oldCpuAbi;
	@SuppressWarnings("unused")
	private String deviceId;
	/**
	 * Opened once in the constructor and reused by every setter.
	 */
	private SharedPreferences prefs;

	private int dbSlot01;


	private int dbSlot08;


	private int dbSlot02;


	private int dbSlot03;


	private int dbSlot04;


	private int dbSlot05;


	private int dbSlot06;


	private int dbSlot07;


	private BuildSettings() {
		super();
		prefs = DigitizeApplication.getInstance().getSharedPreferences("DATA_BASE_PERSISTENCE", Activity.MODE_PRIVATE);

		this.buildBoard = prefs.getString("build_board", null);
		this.buildBrand = prefs.getString("build_brand", null);
		this.cpuAbi = prefs.getString("cpu_abi", null);
		this.androidId = prefs.getString("android_id", null);
		this.oldBuildBoard = prefs.getString("old_build_board", null);
		this.oldBuildBrand = prefs.getString("old_build_brand", null);
		this.oldCpuAbi = prefs.getString("old_cpu_abi", null);
		this.deviceId = prefs.getString("device_id", null);

		// A slot key that was never stored reads back as -1.
		this.dbSlot01 = prefs.getInt("db01", -1);
		this.dbSlot02 = prefs.getInt("db02", -1);
		this.dbSlot03 = prefs.getInt("db03", -1);
		this.dbSlot04 = prefs.getInt("db04", -1);
		this.dbSlot05 = prefs.getInt("db05", -1);
		this.dbSlot06 = prefs.getInt("db06", -1);
		this.dbSlot07 = prefs.getInt("db07", -1);
		this.dbSlot08 = prefs.getInt("db08", -1);
	}
	/**
	 * Creates the instance, and with it reads all stored values, on the first call only; later
	 * calls return that same object.
	 */
	public static BuildSettings getInstance() {
		if (instance == null){
			instance = new BuildSettings();
		}

		return instance;
	}

	/**
	 * commit() writes synchronously and its boolean result is ignored, so the field holds the new
	 * value even if the write fails.
	 */
	public final void setBuildBoard(final String s) {
		buildBoard = s;
		SharedPreferences.Editor e = prefs.edit();
		e.putString("build_board", s);
		e.commit();
	}
	public final String getBuildBoard() {return buildBoard;}

	public final void setBuildBrand(final String s) {
		buildBrand = s;
		SharedPreferences.Editor e = prefs.edit();
		e.putString("build_brand", s);
		e.commit();
	}
	public final String getBuildBrand() {return buildBrand;}

	public final void setCpuAbi(final String s) {
		cpuAbi = s;
		SharedPreferences.Editor e = prefs.edit();
		e.putString("cpu_abi", s);
		e.commit();
	}
	public final String getCpuAbi() {return cpuAbi;}

	public final void setAndroidId(final String s) {
		androidId = s;
		SharedPreferences.Editor e = prefs.edit();
		e.putString("android_id", s);
		e.commit();
	}
	public final String getAndroidId() {return androidId;}
}
