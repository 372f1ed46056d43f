/*
 * Stores a user's application profile in a local SQLite database and reads it back, one section at
 * a time: personal info, address, emergency contact, questionnaire answers and extras, financial
 * support, education and work experience. Every method is static and follows the same pattern:
 * open the database through the DbManager singleton, build ContentValues or a SELECT, map columns
 * to or from a model object by column name, and close the database in a finally block so each open
 * has one close. Save methods print any exception and report the outcome as a boolean. Read
 * methods return null when no row matches or the read fails. Education and work experience rows
 * are written and read without a user_id, as whole lists.
 */
package com.lanraro.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.lanraro.Models.Address;
import com.lanraro.Models.Education;
import com.lanraro.Models.EmergencyContact;
import com.lanraro.Models.FinantialSupport;
import com.lanraro.Models.GblPersonalInfo;
import com.lanraro.Models.WorkExperience;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Has no fields. Every method reaches storage only through DbManager.getInstance() and opens and
 * closes the database within the same call, so no method depends on state left by another call.
 */
public class GblProfileManager
{

	/************************ PERSONAL INFO ***********************************/
	public static boolean savePersonalInfo(GblPersonalInfo gblPernonalInfo)
	{
		// A null model returns false before the database is opened, so this path needs no
		// closeDatabase call.
		if(gblPernonalInfo==null)
		return false;
		
		try
		{
			// Opening happens inside the try so that the finally block still calls closeDatabase
			// even if opening throws.
			DbManager.getInstance().openDatabase();
			
			ContentValues values = new ContentValues();
			// These column names must match the ones getPersonalInfo reads back, so renaming a
			// column here needs the same change there.
			values.put("user_id", 				gblPernonalInfo.getUserId());
			values.put("first_name", 			gblPernonalInfo.getFirstName());
			values.put("middle_name",			gblPernonalInfo.getMiddleName());
			values.put("last_name", 			gblPernonalInfo.getLastName());
			values.put("country_citizenship", 	gblPernonalInfo.getCountyOfCitizenship());
			values.put("dob", 					gblPernonalInfo.getDateOfBirth());
			values.put("gender",				gblPernonalInfo.getGender());
			values.put("phone_number",			gblPernonalInfo.getPhoneNumber());
			values.put("skype_id", 				gblPernonalInfo.getSkypeId());
			values.put("native_language",		gblPernonalInfo.getNativeLanguage());
			values.put("marital_status",		gblPernonalInfo.getMaritalStatus());
			values.put("passport_number", 		gblPernonalInfo.getPassporNumber());
			values.put("passport_issuing_country", gblPernonalInfo.getPassporPassportIssuingCountryId());
			
			// The boolean from DbManager.replace is returned as is. The finally block closes the
			// database after this value is computed.
			return DbManager.getInstance().replace("gbl_personal_info", values);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			DbManager.getInstance().closeDatabase();
		}
	}
	/**
	 * Writes only the columns present in values, for rows whose user_id equals userId. The keys
	 * must use the same column names that savePersonalInfo writes.
	 */
	public static boolean updatePersonalInfoField(String userId,ContentValues values)
	{
		if(values==null)
		return false;
		
		boolean result = false;
		try
		{
			SQLiteDatabase database = DbManager.getInstance().openDatabase();
			// userId is passed as a bound argument, not concatenated into the SQL. The result is
			// true only when at least one row changed, so an unknown userId gives false. An
			// exception also gives false, because result keeps its initial value.
			result = database.update("gbl_personal_info", values, "user_id = ?", new String[]{userId})>0;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			DbManager.getInstance().closeDatabase();
		}
		return result;
	}
	/**
	 * Maps only the first row that matches userId. Returns null when nothing matches or the read
	 * throws.
	 */
	public static GblPersonalInfo getPersonalInfo(String userId)
	{
		GblPersonalInfo gblPernonalInfo = null;

		Cursor cursor = null;
		try
		{
			DbManager.getInstance().openDatabase();

			// sqlEscapeString wraps the value in single quotes and doubles any quote inside it, so
			// O'Neil becomes 'O''Neil'. String.valueOf turns a null userId into the four-letter
			// text null, which is then matched as a literal string.
			String sql  = "Select * from " + "gbl_personal_info" + " where " +
					"user_id" + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(userId));

			cursor = DbManager.getInstance().getDetails(sql);

			// moveToFirst is false for an empty result, so the null set above is returned
			// unchanged.
			if (cursor != null && cursor.moveToFirst())
			{
				gblPernonalInfo = new GblPersonalInfo();
				gblPernonalInfo.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
				gblPernonalInfo.setFirstName(cursor.getString(cursor.getColumnIndex("first_name")));
				gblPernonalInfo.setMiddleName(cursor.getString(cursor.getColumnIndex("middle_name")));
				gblPernonalInfo.setLastName(cursor.getString(cursor.getColumnIndex("last_name")));
				gblPernonalInfo.setCountyOfCitizenship(cursor.getString(cursor.getColumnIndex("country_citizenship")));
				gblPernonalInfo.setDateOfBirth(cursor.getString(cursor.getColumnIndex("dob")));
				gblPernonalInfo.setGender(cursor.getString(cursor.getColumnIndex("gender")));
				gblPernonalInfo.setPhoneNumber(cursor.getString(cursor.getColumnIndex("phone_number")));
				gblPernonalInfo.setSkypeId(cursor.getString(cursor.getColumnIndex("skype_id")));
				gblPernonalInfo.setNativeLanguage(cursor.getString(cursor.getColumnIndex("native_language")));
				gblPernonalInfo.setMaritalStatus(cursor.getString(cursor.getColumnIndex("marital_status")));
				gblPernonalInfo.setPassporNumber(cursor.getString(cursor.getColumnIndex("passport_number")));
				gblPernonalInfo.setPassporPassportIssuingCountryId(cursor.getString(cursor.getColumnIndex("passport_issuing_country")));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Drops a partly filled object, so the caller gets either a complete read or null.
			gblPernonalInfo = null;
		}
		finally
		{
			// The cursor is closed before the database because it reads through the open database.
			if (cursor != null)
				cursor.close();
			DbManager.getInstance().closeDatabase();
		}
		return gblPernonalInfo;
	}
	/************************ PERSONAL INFO ***********************************/
	
	
	/*********************** PERSONAL INFO ADDRESS *****************************/
	public static boolean saveAddress(Address address)
	{
		if(address==null)
		return false;
		
		try
		{
			DbManager.getInstance().openDatabase();
			
			ContentValues values = new ContentValues();
			values.put("user_id", 			address.getUserId());
			values.put("address_type", 		address.getAddressType());
			values.put("street_number", 	address.getStreetNumber());
			values.put("address",			address.getAddress());
			values.put("city", 				address.getCity());
			values.put("state",				address.getState());
			values.put("country",			address.getCountry());
			// The column is spelled postel_code here and in getAddress, so both must change
			// together.
			values.put("postel_code", 		address.getPostalCode());
			
			return DbManager.getInstance().replace("gbl_personal_info_address", values);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			DbManager.getInstance().closeDatabase();
		}
	}
	/**
	 * Matches on both user_id and address_type, each escaped as in getPersonalInfo, and maps only
	 * the first matching row. Returns null when no row matches or the read throws.
	 */
	public static Address getAddress(String userId,String addressTyte)
	{
		Address address = null;

		Cursor cursor = null;
		try
		{
			DbManager.getInstance().openDatabase();

			String sql  = "Select * from " + "gbl_personal_info_address" + " where " +
					"user_id" + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(userId)) + " AND " + 
					"address_type" + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(addressTyte));

			cursor = DbManager.getInstance().getDetails(sql);

			if (cursor != null && cursor.moveToFirst())
			{
				address = new Address();
				address.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
				address.setAddressType(cursor.getString(cursor.getColumnIndex("address_type")));
				address.setStreetNumber(cursor.getString(cursor.getColumnIndex("street_number")));
				address.setAddress(cursor.getString(cursor.getColumnIndex("address")));
				address.setCity(cursor.getString(cursor.getColumnIndex("city")));
				address.setState(cursor.getString(cursor.getColumnIndex("state")));
				address.setCountry(cursor.getString(cursor.getColumnIndex("country")));
				address.setPostalCode(cursor.getString(cursor.getColumnIndex("postel_code")));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			address = null;
		}
		finally
		{
			if (cursor != null)
				cursor.close();
			DbManager.getInstance().closeDatabase();
		}
		return address;
	}
	/*********************** PERSONAL INFO ADDRESS *****************************/
	
	
	
	/******************************* EMERGENCY CONTACT **************************/
	public static boolean saveEmergencyContact(EmergencyContact contact)
	{
		if(contact==null)
		return false;
		
		try
		{
			DbManager.getInstance().openDatabase();
			
			ContentValues values = new ContentValues();
			values.put("user_id", 			contact.getUserId());
			values.put("first_name", 		contact.getFirstName());
			values.put("last_name",			contact.getLastName());
			values.put("relationship", 		contact.getRelationship());
			// The model's phone number is stored under the column phone, and getEmergencyContact
			// maps it back with setPhoneNumber.
			values.put("phone",				contact.getPhoneNumber());
			values.put("email",			contact.getEmail());
			
			return DbManager.getInstance().replace("emergency_contact", values);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			DbManager.getInstance().closeDatabase();
		}
	}
	/**
	 * Returns the first emergency_contact row for userId, or null when none matches or the read
	 * throws.
	 */
	public static EmergencyContact getEmergencyContact(String userId)
	{
		EmergencyContact contact = null;

		Cursor cursor = null;
		try
		{
			DbManager.getInstance().openDatabase();

			String sql  = "Select * from " + "emergency_contact" + " where " +
					"user_id" + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(userId));

			cursor = DbManager.getInstance().getDetails(sql);

			if (cursor != null && cursor.moveToFirst())
			{
				contact = new EmergencyContact();
				contact.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
				contact.setFirstName(cursor.getString(cursor.getColumnIndex("first_name")));
				contact.setLastName(cursor.getString(cursor.getColumnIndex("last_name")));
				contact.setRelationship(cursor.getString(cursor.getColumnIndex("relationship")));
				contact.setPhoneNumber(cursor.getString(cursor.getColumnIndex("phone")));
				contact.setEmail(cursor.getString(cursor.getColumnIndex("email")));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			contact = null;
		}
		finally
		{
			if (cursor != null)
				cursor.close();
			DbManager.getInstance().closeDatabase();
		}
		return contact;
	}
	
	/*********************** QUESTIONAIR ***************************************/
	public static boolean saveQuestionoirResponse(String userId,HashMap<String, Integer> map)
	{
		// Only userId is checked here. A null map makes the keySet call throw, and the catch turns
		// that into false.
		if(userId==null)
		return false;
		try
		{
			DbManager.getInstance().openDatabase();
			
			// Each question_id becomes its own row holding userId and its answer. An empty map
			// writes nothing and still returns true.
			for(String key:map.keySet())
			{
				ContentValues values = new ContentValues();
				values.put("user_id", 	userId);
				values.put("question_id", key);
				values.put("answer",	map.get(key));

				DbManager.getInstance().replace("glb_questionnaire_response", values);
			}
			// Returns true once the loop finishes, because the result of each replace call is not
			// checked.
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			DbManager.getInstance().closeDatabase();
		}
	}
	/**
	 * Returns null, not an empty map, when the user has no rows or the read throws.
	 */
	public static HashMap<String, Integer> getQuestionoirResponse(String userId)
	{
		HashMap<String, Integer> queResponse = null;

		Cursor cursor = null;
		try
		{
			DbManager.getInstance().openDatabase();

			// Only this user's responses are read, keyed by question_id. If two rows share a
			// question_id, the row read later overwrites the earlier one in the map.
			String sql  = "Select * from " + "glb_questionnaire_response" + " where user_id = ?";

					// Unlike the other reads, this one uses a ? placeholder and passes userId as
					// the argument to the two-argument getDetails, instead of escaping it into the
					// SQL text.
					cursor = DbManager.getInstance().getDetails(sql, String.valueOf(userId));

					if (cursor != null && cursor.moveToFirst())
					{
						// The map is created only after a first row exists, which is why no rows
						// gives null rather than an empty map.
						queResponse = new HashMap<String, Integer>();
						do
						{
							// answer is read with getInt, matching the Integer values that
							// saveQuestionoirResponse stores. For example, a row with question_id
							// q1 and answer 3 puts q1 -> 3 into the map.
							queResponse.put(
									cursor.getString(cursor.getColumnIndex("question_id")),
									cursor.getInt(cursor.getColumnIndex("answer")));
						}while(cursor.moveToNext());
					}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			queResponse = null;
		}
		finally
		{
			if (cursor != null)
				cursor.close();
			DbManager.getInstance().closeDatabase();
		}
		return queResponse;
	}
	/**
	 * Stores one more_details value for userId, including a null moreDetailsStr as given. The
	 * replace result is ignored, so this returns true whenever no exception is thrown.
	 */
	public static boolean saveQuesMoreDetails(String userId,String moreDetailsStr)
	{
		if(userId==null)
		return false;
		
		try
		{
			DbManager.getInstance().openDatabase();
			
			ContentValues values = new ContentValues();
			values.put("user_id", 			userId);
			values.put("more_details", 		moreDetailsStr);

			DbManager.getInstance().replace("glb_questionnaire_extras", values);
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			DbManager.getInstance().closeDatabase();
		}
	}
	/**
	 * Returns more_details from the first row for userId. Returns null when no row exists, when
	 * the stored value is null, or when the read throws.
	 */
	public static String getQuesMoreDetails(String userId)
	{
		String moreDetails = null;

		Cursor cursor = null;
		try
		{
			DbManager.getInstance().openDatabase();

			String sql  = "Select * from " + "glb_questionnaire_extras" + " where " +
					"user_id" + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(userId));

			cursor = DbManager.getInstance().getDetails(sql);

			if (cursor != null && cursor.moveToFirst())
			{
				moreDetails = cursor.getString(cursor.getColumnIndex("more_details"));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			moreDetails = null;
		}
		finally
		{
			if (cursor != null)
				cursor.close();
			DbManager.getInstance().closeDatabase();
		}
		return moreDetails;
	}
	/*********************** QUESTIONAIR ***************************************/
	
	public static boolean saveFinantialSupport(FinantialSupport finantialSupport)
	{
		if(finantialSupport==null)
		return false;
		
		try
		{
			DbManager.getInstance().openDatabase();
			
			ContentValues values = new ContentValues();
			values.put("user_id", 			finantialSupport.getUserID());
			values.put("who_is_supporting", finantialSupport.getWhoIsSupporting());
			// The amount from getHowMutch goes into have_amount, which getFinantialSupport reads
			// back with getInt.
			values.put("have_amount",		finantialSupport.getHowMutch());

			return DbManager.getInstance().replace("gbl_finantial_support", values);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			DbManager.getInstance().closeDatabase();
		}
	}
	
	/**
	 * Returns the first gbl_finantial_support row for userId as a model, or null when none matches
	 * or the read throws.
	 */
	public static FinantialSupport getFinantialSupport(String userId)
	{
		FinantialSupport finantialSupport = null;

		Cursor cursor = null;
		try
		{
			DbManager.getInstance().openDatabase();

			String sql  = "Select * from " + "gbl_finantial_support" + " where " +
					"user_id" + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(userId));

			cursor = DbManager.getInstance().getDetails(sql);

			if (cursor != null && cursor.moveToFirst())
			{
				finantialSupport = new FinantialSupport();
				finantialSupport.setUserID(cursor.getString(cursor.getColumnIndex("user_id")));
				finantialSupport.setWhoIsSupporting(cursor.getString(cursor.getColumnIndex("who_is_supporting")));
				finantialSupport.setHowMutch(cursor.getInt(cursor.getColumnIndex("have_amount")));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			finantialSupport = null;
		}
		finally
		{
			if (cursor != null)
				cursor.close();
			DbManager.getInstance().closeDatabase();
		}
		return finantialSupport;
	}

	/*********************************** EDUCATION *****************************/
	public static boolean saveEducationInfo(List<Education> educationList)
	{
		if(educationList==null)
		return false;
		
		// success becomes true only after an insert call returns without throwing. So an empty
		// list returns false even though deletedAll has already run.
		boolean success = false;
		try
		{
			DbManager.getInstance().openDatabase();
			// deletedAll is called on gbl_education before the first insert. The rows written
			// below carry no user_id or id, so the list is written as a whole each time rather
			// than merged row by row. No transaction wraps these calls, so a failing insert
			// returns false but leaves the effects of earlier calls in place.
			DbManager.getInstance().deletedAll("gbl_education");
			
			for(Education education:educationList)
			{
				ContentValues values = new ContentValues();
				values.put("education_level", 		education.getEducationLevel());
				values.put("course_start_year", education.getStartYear());
				values.put("course_completion_year",		education.getCompletionYear());
				values.put("country_of_education",	education.getCountryOfEducation());
				values.put("institute_name",	education.getInstituteName());
				values.put("institute_address",	education.getInstituteAddress());
				values.put("programme_name",	education.getProgrammeName());
				values.put("primary_language_of_instruction",	education.getPrimaryLanguageOfInstitute());
				values.put("grade",	education.getGrade());
				
				// The insert result is not checked, and success is set as soon as the call
				// returns.
				DbManager.getInstance().insert("gbl_education", values);
				success = true;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			success = false;
		}
		finally
		{
			DbManager.getInstance().closeDatabase();
		}
		return success;
	}
	
	
	/**
	 * Reads every row of gbl_education, not filtered by any user, in cursor order. Returns null
	 * for an empty table or a failed read, never an empty list.
	 */
	public static List<Education> getEducationInfo()
	{
		List<Education> educationList = null;

		Cursor cursor = null;
		try
		{
			DbManager.getInstance().openDatabase();

			String sql  = "Select * from gbl_education";

			cursor = DbManager.getInstance().getDetails(sql);

			if (cursor != null && cursor.moveToFirst())
			{
				educationList = new ArrayList<Education>();
				do
				{
					Education education = new Education();
					// saveEducationInfo never writes id, so these values come from the table
					// itself.
					education.setId(cursor.getInt(cursor.getColumnIndex("id")));
					education.setEducationLevel(cursor.getString(cursor.getColumnIndex("education_level")));
					education.setStartYear(cursor.getString(cursor.getColumnIndex("course_start_year")));
					education.setCompletionYear(cursor.getString(cursor.getColumnIndex("course_completion_year")));
					education.setCountryOfEducation(cursor.getString(cursor.getColumnIndex("country_of_education")));
					education.setInstituteName(cursor.getString(cursor.getColumnIndex("institute_name")));
					education.setInstituteAddress(cursor.getString(cursor.getColumnIndex("institute_address")));
					education.setProgrammeName(cursor.getString(cursor.getColumnIndex("programme_name")));
					education.setPrimaryLanguageOfInstitute(cursor.getString(cursor.getColumnIndex("primary_language_of_instruction")));
					education.setGrade(cursor.getString(cursor.getColumnIndex("grade")));
					
					educationList.add(education);
				}while(cursor.moveToNext());
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			educationList = null;
		}
		finally
		{
			if (cursor != null)
				cursor.close();
			DbManager.getInstance().closeDatabase();
		}
		return educationList;
	}
	/*********************************** EDUCATION *****************************/
	
	/*********************************** WORK EXPERIENCE *****************************/
	public static boolean saveWorkExperience(List<WorkExperience> workExperienceList)
	{
		if(workExperienceList==null)
		return false;
		
		boolean success = false;
		try
		{
			DbManager.getInstance().openDatabase();
			// Same clear-then-insert pattern as saveEducationInfo, on the table spelled
			// gbl_work_experence. getWorkExperience must query the same spelling.
			DbManager.getInstance().deletedAll("gbl_work_experence");
			
			for(WorkExperience workExperence:workExperienceList)
			{
				ContentValues values = new ContentValues();
				values.put("employer_name", 		workExperence.getNameOfEmployer());
				values.put("designation", workExperence.getDesignation());
				values.put("period",		workExperence.getPeriod());
				values.put("responsibility",	workExperence.getResponsibility());
				
				DbManager.getInstance().insert("gbl_work_experence", values);
				// As with education, success is true only if at least one insert call returned. An
				// empty list gives false.
				success = true;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			success = false;
		}
		finally
		{
			DbManager.getInstance().closeDatabase();
		}
		return success;
	}
	
	
	/**
	 * Returns every gbl_work_experence row as one list, or null when the table is empty or the
	 * read throws.
	 */
	public static List<WorkExperience> getWorkExperience()
	{
		List<WorkExperience> workExperienceList = null;

		Cursor cursor = null;
		try
		{
			DbManager.getInstance().openDatabase();

			String sql  = "Select * from gbl_work_experence";

			cursor = DbManager.getInstance().getDetails(sql);

			if (cursor != null && cursor.moveToFirst())
			{
				workExperienceList = new ArrayList<WorkExperience>();
				do
				{
					WorkExperience workExperience = new WorkExperience();
					// id is not written by saveWorkExperience, so it is read from the table and
					// tells apart rows that have the same fields.
					workExperience.setId(cursor.getInt(cursor.getColumnIndex("id")));
					workExperience.setNameOfEmployer(cursor.getString(cursor.getColumnIndex("employer_name")));
					workExperience.setDesignation(cursor.getString(cursor.getColumnIndex("designation")));
					workExperience.setPeriod(cursor.getString(cursor.getColumnIndex("period")));
					workExperience.setResponsibility(cursor.getString(cursor.getColumnIndex("responsibility")));
					
					workExperienceList.add(workExperience);
				}while(cursor.moveToNext());
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			workExperienceList = null;
		}
		finally
		{
			if (cursor != null)
				cursor.close();
			DbManager.getInstance().closeDatabase();
		}
		return workExperienceList;
	}
	/*********************************** WORK EXPERIENCE *****************************/
}
