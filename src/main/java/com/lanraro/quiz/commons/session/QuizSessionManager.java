package com.lanraro.quiz.commons.session;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class QuizSessionManager {

	//data preference file name
	private static final String PREF_NAME = "QuizPref";

	// All Shared Preferences Keys
	private static final String IS_LOGIN = "IsLoggedIn";

	// Session data keys
	public static final String KEY_QUIZ_STUDENT_ID = "quiz_student_id";
	public static final String KEY_QUIZ_ID = "quiz_id";
	public static final String KEY_QUIZ_STUDENT_NAME = "quiz_student_name";
	public static final String KEY_QUIZ_STUDENT_MOBILE = "quiz_student_mobile";
	public static final String KEY_QUIZ_STUDENT_EMAIL = "quiz_student_email";
	public static final String KEY_QUIZ_STUDENT_GENDER = "quiz_student_gender";
	public static final String KEY_QUIZ_STUDENT_IMAGE = "quiz_student_image";

	// Shared Preferences
	SharedPreferences pref;

	// Editor for Shared preferences
	SharedPreferences.Editor editor;

	// Context
	Context _context;

	// Shared pref mode
	int PRIVATE_MODE = 0;

	// Constructor
	public QuizSessionManager(Context context){
		// The caller's context is kept as given, so the manager holds it for as long as it lives.
		this._context = context;
		// Every manager opens the same file, so sessions written by one instance can be read by
		// any other.
		pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		// One editor is created here and reused by every write and by clearSession.
		editor = pref.edit();
	}

	/**
	 * Create login session
	 * */
	public void createQuizLoginSession(String quiz_student_id,
									   String quiz_student_name,
									   String quiz_id,
									   String student_mobile,
									   String student_email,
									   String student_gender,
									   String student_image){

		// All seven values are staged on the shared editor and only persisted together by the
		// commit below.
		editor.putString(KEY_QUIZ_STUDENT_ID, quiz_student_id);
		editor.putString(KEY_QUIZ_STUDENT_NAME, quiz_student_name);
		editor.putString(KEY_QUIZ_ID, quiz_id);
		editor.putString(KEY_QUIZ_STUDENT_MOBILE, student_mobile);
		editor.putString(KEY_QUIZ_STUDENT_EMAIL, student_email);
		editor.putString(KEY_QUIZ_STUDENT_GENDER, student_gender);
		editor.putString(KEY_QUIZ_STUDENT_IMAGE, student_image);

		// commit changes
		editor.commit();
	}

	/**
	 * Get stored session data
	 * */
	public HashMap<String, String> getQuizLoginDetails(){

		// Keys that were never written come back as null entries rather than being missing from
		// the map.
		HashMap<String, String> user = new HashMap<String, String>();
		//Student id
		user.put(KEY_QUIZ_STUDENT_ID, pref.getString(KEY_QUIZ_STUDENT_ID, null));

		//Student Name
		user.put(KEY_QUIZ_STUDENT_NAME, pref.getString(KEY_QUIZ_STUDENT_NAME, null));

		//Quiz id
		user.put(KEY_QUIZ_ID, pref.getString(KEY_QUIZ_ID, null));

		//Student Mobile
		user.put(KEY_QUIZ_STUDENT_MOBILE, pref.getString(KEY_QUIZ_STUDENT_MOBILE, null));

		//Student email
		user.put(KEY_QUIZ_STUDENT_EMAIL, pref.getString(KEY_QUIZ_STUDENT_EMAIL, null));

		//Student Gender
		user.put(KEY_QUIZ_STUDENT_GENDER, pref.getString(KEY_QUIZ_STUDENT_GENDER, null));

		//Student Image
		user.put(KEY_QUIZ_STUDENT_IMAGE, pref.getString(KEY_QUIZ_STUDENT_IMAGE, null));

		// return session data
		return user;
	}

	/**
	 * Clear session details
	 * */
	public void clearSession(){

		// Clearing all data from Shared Preferences
		editor.clear();
		// Clearing removes every key in the preferences file, not just the session fields listed
		// above.
		editor.commit();
	}


}
