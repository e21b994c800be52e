/*
 * Looks up Android resource values by name and reads and writes key-value settings. Resource ids
 * are found by reflection on the app's generated R inner class for a resource type such as
 * "drawable". When that lookup fails, they are looked up in a fixed game package's R class
 * instead. The resource getters that take a fallback value return it when any step throws. Every
 * settings method opens the same private SharedPreferences file, and each setter commits before
 * returning.
 */
package com.dalbelio.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class GameResource {
	private static final String TAG = "GameResource";

	private static final String RESOURCES_BOOLEAN = "bool";
	private static final String RESOURCE_ANIM = "anim";
	private static final String RESOURCE_DRAWABLE = "drawable";
	private static final String RESOURCE_STRING = "string";
	private static final String RESOURCES_INTEGER = "integer";
	/**
	 * Name of the preferences file that every settings getter and setter opens.
	 */
	private static final String VERSION_TYPE = "GameService.VERSION_TYPE";

	/**
	 * Supplies the package name, the resources and the preferences used by all instance methods.
	 */
	private Context mContext;

	public GameResource(Context context) {
		mContext = context;
	}

	public int getStringId(String name) throws IllegalAccessException, NoSuchFieldException, ClassNotFoundException {
		return getResourceId(RESOURCE_STRING, name);
	}

	public int getIntegerId(String name) throws IllegalAccessException, NoSuchFieldException, ClassNotFoundException {
		return getResourceId(RESOURCES_INTEGER, name);
	}

	public int getBooleanId(String name) throws IllegalAccessException, NoSuchFieldException, ClassNotFoundException {
		return getResourceId(RESOURCES_BOOLEAN, name);
	}

	public int getAnimId(String name) throws IllegalAccessException, NoSuchFieldException, ClassNotFoundException {
		return getResourceId(RESOURCE_ANIM, name);
	}

	public int getDrawableId(String name) throws IllegalAccessException, NoSuchFieldException, ClassNotFoundException {
		return getResourceId(RESOURCE_DRAWABLE, name);

	}

	/**
	 * Returns _else instead of throwing, for example when neither R class has a drawable field
	 * with this name.
	 */
	public int getDrawableId(String name, int _else) {
		try {
			return getResourceId(RESOURCE_DRAWABLE, name);
		} catch (Exception e) {
		}

		return _else;
	}

	public int getResourceId(String type, String name) throws NoSuchFieldException, ClassNotFoundException, IllegalArgumentException,
			IllegalAccessException {
		return getResourceId(mContext, type, name);
	}

	/**
	 * Example: for package "a.b" and type "drawable", the class is "a.b.R$drawable", and the named
	 * static int field is read with getInt(null). Any exception in the first lookup, including a
	 * missing class or field, leads to the fallback class, whose exceptions reach the caller.
	 */
	public static int getResourceId(Context context, String type, String name) throws NoSuchFieldException, ClassNotFoundException,
			IllegalArgumentException, IllegalAccessException {
		String clazz = context.getPackageName() + ".R$" + type;
		try {
			Class.forName(clazz);
			return Class.forName(clazz).getField(name).getInt(null);
		} catch (Exception e) {
			// fall back to the game's own R class
			return Class.forName("com.dalbelio.doodleeverything.R$" + type).getField(name).getInt(null);
		}
	}

	public boolean getBoolean(String stringId) {
		return getBoolean(stringId, false);
	}

	/**
	 * Resolves the id, then reads the value, so a missing name or a reflection failure both yield
	 * _else.
	 */
	public boolean getBoolean(String stringId, boolean _else) {
		boolean bool = _else;
		try {
			bool = mContext.getResources().getBoolean(getBooleanId(stringId));
		} catch (Exception e) {
		}
		return bool;
	}

	/**
	 * _else is unboxed when lookup fails, so a null fallback throws NullPointerException there.
	 */
	public int getInteger(String stringId, Integer _else) {
		int integer;
		try {
			integer = mContext.getResources().getInteger(getIntegerId(stringId));
		} catch (Exception e) {
			integer = _else;
		}
		return integer;
	}

	public String getString(String stringId, String _else) {
		String string = _else;
		try {
			string = mContext.getResources().getString(getStringId(stringId));
		} catch (Exception e) {
		}
		return string;
	}

	/**
	 * Reads from the same file that the setters write, returning _else when the key is absent.
	 */
	public String getSetting(String what, String _else) {
		SharedPreferences settings = mContext.getSharedPreferences(VERSION_TYPE, Context.MODE_PRIVATE);
		return settings.getString(what, _else);
	}

	public int getSetting(String what, int _else) {
		SharedPreferences settings = mContext.getSharedPreferences(VERSION_TYPE, Context.MODE_PRIVATE);
		return settings.getInt(what, _else);
	}

	public long getSettingLong(String what, long _else) {
		SharedPreferences settings = mContext.getSharedPreferences(VERSION_TYPE, Context.MODE_PRIVATE);
		return settings.getLong(what, _else);
	}

	/**
	 * Reads booleans exactly as getSetting(String, boolean) does, so both see the same stored
	 * values.
	 */
	public boolean getSettingBoolean(String what, boolean _else) {
		SharedPreferences settings = mContext.getSharedPreferences(VERSION_TYPE, Context.MODE_PRIVATE);
		return settings.getBoolean(what, _else);
	}

	public boolean getSetting(String what, boolean _else) {
		SharedPreferences settings = mContext.getSharedPreferences(VERSION_TYPE, Context.MODE_PRIVATE);
		return settings.getBoolean(what, _else);
	}

	public void setSetting(String what, String value) {
		SharedPreferences settings = mContext.getSharedPreferences(VERSION_TYPE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// A null or empty value removes the key, so a later string read returns its fallback
		// rather than an empty string.
		if (null == value || value.isEmpty()) {
			editor.remove(what);
		} else {
			editor.putString(what, value);
		}
		// commit writes to storage synchronously, so the value is saved once this method returns.
		editor.commit();
	}

	public void setSetting(String what, int value) {
		SharedPreferences settings = mContext.getSharedPreferences(VERSION_TYPE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(what, value);
		editor.commit();
	}

	public void setSettingLong(String what, long value) {
		SharedPreferences settings = mContext.getSharedPreferences(VERSION_TYPE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(what, value);
		editor.commit();
	}

	public void setSettingBoolean(String what, boolean value) {
		SharedPreferences settings = mContext.getSharedPreferences(VERSION_TYPE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(what, value);
		editor.commit();
	}

	/**
	 * Stores the same way as setSettingBoolean, so values written by either can be read by both
	 * boolean getters.
	 */
	public void setSetting(String what, boolean value) {
		SharedPreferences settings = mContext.getSharedPreferences(VERSION_TYPE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(what, value);
		editor.commit();
	}
}
