/*
 * Defines the local SQLite schema: the database file name, its version, and CREATE TABLE
 * statements for reference lists (agents, courses, institutes, countries, grades, education
 * levels, study areas), the user's profile sections, exam records and a record_expression log.
 * SQLiteOpenHelper runs onCreate once, to build every table when the file is first made. The
 * manager classes in this package then read and write some of these tables by name through
 * DbManager. No table declares a foreign key, so tables are linked only by matching ids in the
 * app's own code.
 */
package com.lanraro.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * SQLiteOpenHelper opens or creates a file with this name in the app's database directory, so
	 * changing the name starts an empty database and does not carry the old data over.
	 */
	private static final String DATABASE_NAME = "ausstudies.sqlite";
	/**
	 * Compared with the version stored in the file: a lower stored version makes SQLiteOpenHelper
	 * call onUpgrade instead of onCreate, so raising this number is what sends existing installs
	 * there.
	 */
	private static final int DATABASE_VERSION = 2;

	

	/**
	 * Every column here, ratings and like flags included, is declared text, so values come back as
	 * strings and sort and compare as text; agent_id is the key.
	 */
	private String TBL_CREATE_AGENT = "CREATE TABLE AgentInfo ( agent_id text PRIMARY KEY, address text, "
			+ "agent_name text, agent_consultancy_name text, agent_rating text, agent_number text,"
			+ " agent_mobile text, agent_email text, agent_logo text, islike text )";

	private String TBL_CREATE_COURSES = "CREATE TABLE CourceInfo ( id text PRIMARY KEY, title text, "
			+ "institute_id text, institute_name text, is_eligible text, is_like text, course_fee text, "
			+ "application_fee text, course_country text, scholarship text, country_image text," +
			" converted_amount_tution_fee text, converted_amount_application_fee text )";

	private String TBL_CREATE_INSTITUTE = "CREATE TABLE InstitutesInfo ( institute_id text PRIMARY KEY, institute_name text, "
			+ "institute_image text, address text, islike text )";

    /**
     * One row per user_id holds all personal fields; a second row with the same user_id conflicts
     * on the key.
     */
    private String TBL_CREATE_GLOBAL_PROFILE_PERSONAL_INFO = "CREATE TABLE gbl_personal_info ( user_id text PRIMARY KEY, first_name text, middle_name text, last_name text, country_citizenship text, dob text, phone_number text, skype_id text, native_language text, gender text, marital_status text, passport_number text, passport_issuing_country text, profile_image text )";
    /**
     * The composite key gives a user one row per address_type: for example (u1, home) and (u1,
     * mail) can coexist, but a second (u1, home) conflicts.
     */
    private String TBL_CREATE_GLOBAL_PROFILE_ADDRESS = "CREATE TABLE gbl_personal_info_address ( user_id text NOT NULL," +
            "address_type text NOT NULL, " +
            "street_number text, address text, city text, state text, postel_code text, country text, " +
            "PRIMARY KEY (user_id, address_type))";
    private String TBL_CREATE_GLOBAL_PROFILE_EMERGENCY_CONTACT = "CREATE TABLE emergency_contact ( user_id text PRIMARY KEY, first_name text, last_name text, relationship text, phone text, email text )";


	private String TBL_CREATE_COUNTRY = "CREATE TABLE countries ( id text PRIMARY KEY, "
			+ "image text, name text,"
			+ " country_calling_code text, maximum_value text, minimum_value text, currency text, iso_short_code text )";
	
	private String TBL_CREATE_GRADES = "CREATE TABLE grades ( grade_id text PRIMARY KEY, "
			+ "grade_name text, grade_cat_id text,"
			+ " grade_cat_name text )";
	private String TBL_CREATE_EDUCATION_LEVEL = "CREATE TABLE education_lavel ( id text PRIMARY KEY, "
			+ "title text )";

    /**
     * question_id alone is the key, so only one answer per question can be stored, whatever
     * user_id it carries; answer is declared INTEGER, not text.
     */
    private String TBL_CREATE_GLOBAL_PROFILE_QUES_RESPONSE = "CREATE TABLE glb_questionnaire_response (" +
            " question_id TEXT PRIMARY KEY, " +
            "user_id TEXT, " +
            "answer INTEGER)";

    private String TBL_CREATE_GLOBAL_PROFILE_QUES_EXRRAS = "CREATE TABLE glb_questionnaire_extras ( user_id TEXT PRIMARY KEY, more_details TEXT)";

    private String TBL_CREATE_GLOBAL_PROFILE_FINENCIAL_SUPPORT = "CREATE TABLE gbl_finantial_support ( user_id TEXT PRIMARY KEY, who_is_supporting TEXT,have_amount INTEGER)";
    /**
     * Unlike the keyed profile tables, the education and work-experience tables get an
     * AUTOINCREMENT id, so any number of entries can be added and none collides on content;
     * neither has a user_id column.
     */
    private String TBL_CREATE_GLOBAL_PROFILE_EDUCATION = "CREATE TABLE gbl_education ( id INTEGER PRIMARY KEY AUTOINCREMENT, education_level TEXT,course_start_year TEXT,course_completion_year TEXT,country_of_education TEXT,institute_name TEXT,institute_address TEXT,programme_name TEXT,primary_language_of_instruction TEXT,grade TEXT)";
    private String TBL_CREATE_GLOBAL_PROFILE_WORK_EXPERIENCE = "CREATE TABLE gbl_work_experence ( id INTEGER PRIMARY KEY AUTOINCREMENT, employer_name TEXT,designation TEXT,period TEXT,responsibility TEXT)";
    /**
     * Each score table is keyed by exam_name, allowing at most one stored result per exam name;
     * gbl_exam holds the names alone and is what ExamDataManager reads and writes.
     */
    private String TBL_CREATE_GLOBAL_PROFILE_TOEFL_STYLE_EXAM_SCORE = "CREATE TABLE gbl_toefl_style_exam_score ( exam_name TEXT PRIMARY KEY, exam_date TEXT,listning TEXT,reading TEXT,writing TEXT,speaking TEXT)";
    private String TBL_CREATE_GLOBAL_PROFILE_GRE_EXAM_SCORE = "CREATE TABLE gbl_gre_score ( exam_name TEXT PRIMARY KEY, exam_date TEXT,verbal TEXT,verbalPercentage TEXT,quant TEXT,quantPercentage TEXT,writing TEXT,writingPercentage TEXT)";
    private String TBL_CREATE_GLOBAL_PROFILE_GMAT_EXAM_SCORE = "CREATE TABLE gbl_gmat_score ( exam_name TEXT PRIMARY KEY, exam_date TEXT,verbal TEXT,verbalPercentage TEXT,quant TEXT,quantPercentage TEXT,writing TEXT,writingPercentage TEXT,total TEXT,totalPercentage TEXT)";
    private String TBL_CREATE_GLOBAL_PROFILE_SAT_EXAM_SCORE = "CREATE TABLE gbl_sat_score ( exam_name TEXT PRIMARY KEY, exam_date TEXT,rawScore TEXT,mathScore TEXT,readingScore TEXT,writingScore TEXT,languageScore TEXT)";
    private String TBL_CREATE_GLOBAL_PROFILE_EXAMS = "CREATE TABLE gbl_exam ( exam_name TEXT PRIMARY KEY)";

    private String TBL_CREATE_AREA = "CREATE TABLE Areastudy ( id text PRIMARY KEY, name text )";

	/**
	 * The AUTOINCREMENT id means identical events are stored as separate rows rather than
	 * overwriting one another.
	 */
	private String TBL_RECORD_EXPRESSION = "CREATE TABLE record_expression ( id integer PRIMARY KEY autoincrement, user_id text, user_type text, event_id text, participantId text, action text, category text, p_user_id text, p_user_type text, mail_scheduled_date text, email_template text, remark text, scan_image text, is_expression_recorded text )";


	/**
	 * A null cursor factory selects the default cursors; the constructor does not open the file,
	 * which happens when a database is first requested.
	 */
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when no database file exists yet, inside a transaction SQLiteOpenHelper opens
		// around it, so a failing statement leaves no half-built schema; the order does not matter
		// since no table references another.
		db.execSQL(TBL_CREATE_AGENT);
		db.execSQL(TBL_CREATE_COURSES);
		db.execSQL(TBL_CREATE_INSTITUTE);
		db.execSQL(TBL_CREATE_COUNTRY);
		db.execSQL(TBL_CREATE_GRADES);
		db.execSQL(TBL_CREATE_EDUCATION_LEVEL);
        db.execSQL(TBL_CREATE_GLOBAL_PROFILE_PERSONAL_INFO);
        db.execSQL(TBL_CREATE_GLOBAL_PROFILE_ADDRESS);
        db.execSQL(TBL_CREATE_GLOBAL_PROFILE_EMERGENCY_CONTACT);
        db.execSQL(TBL_CREATE_GLOBAL_PROFILE_QUES_RESPONSE);
        db.execSQL(TBL_CREATE_GLOBAL_PROFILE_QUES_EXRRAS);
        db.execSQL(TBL_CREATE_GLOBAL_PROFILE_FINENCIAL_SUPPORT);
        db.execSQL(TBL_CREATE_GLOBAL_PROFILE_EDUCATION);
        db.execSQL(TBL_CREATE_GLOBAL_PROFILE_WORK_EXPERIENCE);
		db.execSQL(TBL_CREATE_AREA);
        db.execSQL(TBL_CREATE_GLOBAL_PROFILE_EXAMS);
        db.execSQL(TBL_CREATE_GLOBAL_PROFILE_TOEFL_STYLE_EXAM_SCORE);
        db.execSQL(TBL_CREATE_GLOBAL_PROFILE_GRE_EXAM_SCORE);
        db.execSQL(TBL_CREATE_GLOBAL_PROFILE_GMAT_EXAM_SCORE);
        db.execSQL(TBL_CREATE_GLOBAL_PROFILE_SAT_EXAM_SCORE);
        db.execSQL(TBL_RECORD_EXPRESSION);
	}

	/**
	 * Called instead of onCreate for a file with a lower stored version; as written, it leaves the
	 * schema untouched, so a table added to onCreate reaches only fresh installs.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
