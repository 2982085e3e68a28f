package com.ralvatix.one.master.contentprovider.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class MasterDB {

    /*
     * Database helper nested inside MasterDB; builds the schema when the
     * database is first created.
     */
    private class DataBaseHelper extends SQLiteOpenHelper {

        @Override
        public void onCreate(SQLiteDatabase db) {
          
			db.execSQL("CREATE TABLE IF NOT EXISTS session_user ("
					+ "session_user_id INTEGER PRIMARY KEY, session_id INTEGER,"
					+ "user_id INTEGER, role TEXT, "
					+ " FOREIGN KEY(session_id) REFERENCES session_user (session_id)"+ ");");

			db.execSQL("CREATE TABLE IF NOT EXISTS staff ("
					+ "staff_id INTEGER PRIMARY KEY, student_id INTEGER, first_name TEXT, last_name TEXT, "
					+ "phone TEXT, email TEXT, photo_filename TEXT, "
					+ "institution_id INTEGER, portal_user_id INTEGER, created_at TEXT, "
					+ "updated_at TEXT, version INTEGER );");
			db.execSQL("CREATE TABLE IF NOT EXISTS classes ("
					+ "class_id INTEGER PRIMARY KEY, class_name TEXT, "
					+ "section_name TEXT, class_code TEXT, institution_id INTEGER, "
					+ "student_id INTEGER, internet_ssid TEXT, internet_password TEXT, "
					+ "internet_type TEXT, created_at TEXT, updated_at TEXT, "
					+ "version INTEGER );");

			db.execSQL("CREATE TABLE IF NOT EXISTS notification ("
					+ "notification_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "created_at TEXT, "
					+ "message TEXT, " + "type TEXT, " + "read TEXT DEFAULT 'N');");
			db.execSQL("CREATE TABLE IF NOT EXISTS subjects ("

					+ "subject_id INTEGER , subject_name TEXT, subject_description TEXT, "
					+ "institution_id TEXT, student_id INTEGER, class_instance_id INTEGER, "
					+ "created_at TEXT, updated_at TEXT, version INTEGER, "
					+ "PRIMARY KEY ( subject_id , class_instance_id , student_id ) );");
			db.execSQL("CREATE TABLE IF NOT EXISTS institution ("
					+ "institution_id INTEGER PRIMARY KEY, institution_name TEXT, "
					+ "institution_logo_filename TEXT, created_at TEXT, updated_at TEXT, "
					+ "version INTEGER );");

			db.execSQL("CREATE TABLE IF NOT EXISTS contents ("
					+ "content_id INTEGER PRIMARY KEY, content_description TEXT, "
					+ "content_isbn TEXT, content_upc TEXT, author TEXT, "
					+ "content_type_id INTEGER, content_privilege TEXT, content_catalog_type TEXT, "
					+ "subject_id INTEGER, content_filename TEXT, keywords TEXT, "
					+ "institution_id INTEGER, class_instance_id INTEGER, student_id INTEGER, created_at TEXT, "
					+ "updated_at TEXT, version INTEGER, encryption_status TEXT DEFAULT 'F', "
					+ "content_coverpage_filename TEXT, encryption_salt TEXT, vaporize TEXT DEFAULT 'F', "
					+ "recent_date_time DATETIME , encryption_version INTEGER DEFAULT 0 ,created_from TEXT DEFAULT 'Cloud' );");
			db.execSQL("CREATE TABLE IF NOT EXISTS content_types ("
					+ "content_type_id INTEGER PRIMARY KEY, content_type TEXT, "
					+ "institution_id INTEGER, student_id INTEGER, created_at TEXT, "
					+ "updated_at TEXT, version INTEGER );");

			db.execSQL("CREATE TABLE IF NOT EXISTS student ("
					+ "student_id INTEGER PRIMARY KEY, student_dfoe_id TEXT , "
					+ "first_name TEXT, last_name TEXT, phone_1 TEXT, "
					+ "phone_2 TEXT, email TEXT, roll_no TEXT, "
					+ "class_instance_id INTEGER, institution_id INTEGER, photo_filename TEXT, "
					+ "portal_user_id INTEGER, created_at TEXT, updated_at TEXT, "
					+ "version INTEGER , date_of_birth DATE  ); ");

			db.execSQL("CREATE TABLE IF NOT EXISTS content_class_instance ("
					+ "content_class_instance_id INTEGER PRIMARY KEY, content_id INTEGER, "
					+ "class_instance_id INTEGER, institution_id INTEGER, student_id INTEGER, "
					+ "created_at TEXT, updated_at TEXT, version INTEGER, "
					+ "subject_id INTEGER );");
			db.execSQL("CREATE TABLE IF NOT EXISTS class_instances ("
					+ "class_instance_id INTEGER PRIMARY KEY, class_code TEXT, batch_name TEXT, "
					+ "class_instance_name TEXT, class_id INTEGER, coordinating_staff_id TEXT, "
					+ "institution_id INTEGER, student_id INTEGER, start_date TEXT, "
					+ "end_date TEXT, is_active INTEGER, created_at TEXT, "
					+ "updated_at TEXT, version INTEGER );");
			db.execSQL("CREATE TABLE IF NOT EXISTS AnswerSheetTb1 ("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT, userid TEXT, exam_id TEXT, studentname TEXT, "
					+ "subjectname TEXT, scoreobtained TEXT, photopath TEXT, rollno TEXT, "
					+ "class TEXT, section TEXT, year TEXT, "
					+ "date_time TEXT, class_id INTEGER, staff_id INTEGER, "
					+ "institution_id INTEGER, created_at TEXT, updated_at TEXT );");
			db.execSQL("CREATE TABLE IF NOT EXISTS QuestionAnswerTable ("
					+ "exam_id TEXT , question TEXT, option_A TEXT, "
					+ "option_B TEXT, option_C TEXT, option_D TEXT, "
					+ "selected_Ans TEXT, class_id INTEGER, staff_id INTEGER, "
					+ "institution_id INTEGER, created_at TEXT, updated_at TEXT );");
			db.execSQL("CREATE TABLE IF NOT EXISTS examdetails ("
					+ "exam_id INTEGER PRIMARY KEY, exam_sequence TEXT, exam_code TEXT, "
					+ "exam_description TEXT, subject_name TEXT, exam_duration_in_seconds TEXT, "
					+ "exam_category_name TEXT, selected INTEGER DEFAULT 0);");
			db.execSQL("CREATE TABLE IF NOT EXISTS studentanswer ("
					+ "Ans_id INTEGER PRIMARY KEY, que_paper_id INTEGER, user_id INTEGER, "
					+ "subject_id INTEGER, que_number INTEGER, question TEXT, aspect TEXT, "
					+ "correct_answer TEXT, selected_ans TEXT, marks TEXT, "
					+ "obtained_score TEXT, date_time DATETIME, posted INTEGER DEFAULT 0);");
			db.execSQL("CREATE TABLE IF NOT EXISTS messageDetails ("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER, messagefrom INTEGER, "
					+ "messagedate TEXT, subject TEXT, content TEXT, "
					+ "status INTEGER, class_id INTEGER, staff_id INTEGER, "
					+ "institution_id INTEGER, created_at TEXT, updated_at TEXT );");

			db.execSQL("CREATE TABLE IF NOT EXISTS teacher_connection ("
					+ "id INTEGER , status INTEGER ,ipaddress TEXT );");
			
			db.execSQL("CREATE TABLE IF NOT EXISTS lock_status ("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT, status TEXT );");
			
			db.execSQL("CREATE TABLE IF NOT EXISTS dnd_status ("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT, status TEXT );");
			
			// Seed lock and do-not-disturb states as off
			ContentValues cv = new ContentValues();
			cv.put("status", "false");		
			db.insert("lock_status", null, cv);
			cv.clear();
			cv.put("status", "false");		
			db.insert("dnd_status", null, cv);
			cv.clear();
			
			db.execSQL("CREATE TABLE IF NOT EXISTS sessions ("
					+ "session_id INTEGER PRIMARY KEY, session_name TEXT, "
					+ "session_start_date TEXT, session_end_date TEXT, version INTEGER DEFAULT 0, "
					+ "session_admin_user_id INTEGER DEFAULT 0 ); ");
			
			
			db.execSQL("CREATE TABLE store_ans_sheet("
					+ "staff_id INTEGER , "
					+ "ans_sheet TEXT"						
					+ ")");

			db.execSQL("CREATE TABLE " + "books" + " ("
					+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "author" + " TEXT" + ", "
					+ "path" + " TEXT" + ", "
					+ "title" + " TEXT" + ", "
					+ "lang" + " TEXT" + ", "
					+ "imagedata" + " BLOB ,"
					+ "created_at TEXT, " + "updated_at TEXT );");
			
			db.execSQL("CREATE TABLE bookmarks ("+ 
					"_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " + 
					"book_id" + " INTEGER" + ", "+
					"type" +" INTEGER" + ", "+			"percent"+" INTEGER" + ", "+
					"start_posi"+" TEXT" + ", "+
					"end_posi"+" TEXT" + ", "+			
					"content"+" TEXT" + ", "+
					"notes"+" TEXT" + " , "+
					"created_at TEXT, updated_at TEXT );");			

			
			db.execSQL("CREATE TABLE IF NOT EXISTS rooms (" 
					+ "room_id INTEGER PRIMARY KEY , "
					+ "room_name TEXT, "
					+ "ssid TEXT, " 
					+ "password TEXT, "
					+ "institution_id INTEGER , "
					+ "created_at TEXT, updated_at TEXT, version INTEGER );");
			
			db.execSQL("CREATE TABLE IF NOT EXISTS play_list ("
					+ "list_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "list_name\tTEXT,"
					+ "parent_list_id INTEGER ,"
					+ "list_portal_id\tTEXT,"
					+ "bin_type_id\tTEXT,"
					+ "institute_id\tTEXT,"
					+ "created_at\tTEXT,"
					+ "updated_at\tTEXT" + ");");			
			
			db.execSQL("CREATE TABLE IF NOT EXISTS deleted_bin ("
					+ "list_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "list_name\tTEXT,"
					+ "bin_type_id\tTEXT,"
					+ "posted_to_cloud\tTEXT" + ");");

			db.execSQL("CREATE TABLE IF NOT EXISTS play_list_items (" 
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, " 
					+ "content_id INTEGER, " 
					+ "list_id INTEGER, " 
					+ "UNIQUE (list_id,content_id));");
			
			
			db.execSQL("CREATE TABLE IF NOT EXISTS tests_play_list (" 
					+ "list_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "list_name\tTEXT,"
					+ "parent_list_id INTEGER );");
			
			db.execSQL("CREATE TABLE IF NOT EXISTS tests_play_list_items (" 
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, " 
					+ "exam_id INTEGER, " 
					+ "list_id INTEGER," 
					+ "exam_description TEXT, "
					+ "UNIQUE (list_id,exam_id));");			

			db.execSQL("CREATE TABLE IF NOT EXISTS examsTable ("
					+ "exam_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "exam_category_id INTEGER, "+ "exam_sequence TEXT, "
					+ "exam_code TEXT, "+ "exam_description TEXT, "
					+ "subject_name TEXT, "+ "exam_duration_in_seconds INTEGER, "
					+ "exam_category_name TEXT, "+ "class_instance_id INTEGER, "
					+ "institution_id INTEGER, "+ "created_at TEXT, "
					+ "updated_at TEXT, "+ "target_date DATETIME, "
					+ "exam_start_date DATETIME, " 
					+ "exam_end_date DATETIME " 
					+ ");");
			
			db.execSQL("CREATE TABLE IF NOT EXISTS ExamSectionTable ("
					+ "question_section_id TEXT PRIMARY KEY, "
					+ "question_section_number INTEGER, "
					+ "question_section_description TEXT, "
					+ "question_section_index INTEGER, "
					+ "evaluation_method TEXT, "
					+ "question_type_id INTEGER, "
					+ "exam_id INTEGER, "
					+ "question_type TEXT, "
					+ "class_instance_id INTEGER, "
					+ "institution_id INTEGER, "
					+ "created_at TEXT, "
					+ "updated_at TEXT );");
			
			db.execSQL("CREATE TABLE IF NOT EXISTS ExamSubSectionTable ("
					+ "question_sub_section_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "question_sub_section_description TEXT, "
					+ "question_section_id TEXT, "
					+ "class_instance_id INTEGER, "
					+ "institution_id INTEGER, "
					+ "created_at TEXT, "
					+ "updated_at TEXT );");			

			db.execSQL("CREATE TABLE IF NOT EXISTS QuestionTable ("
					+ "question_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "question TEXT, "
					+ "question_number INTEGER, " + "difficulty_level TEXT, "
					+ "question_explanation TEXT, " + "topic_id INTEGER, " + "aspect_id INTEGER, "
					+ "answer_option_A TEXT, " + "answer_option_B TEXT, " + "answer_option_C TEXT, "
					+ "answer_option_D TEXT, " + "answer_option_E TEXT, " + "answer_option_F TEXT, "
					+ "answer_option_G TEXT, " + "answer_option_H TEXT, " + "answer_option_I TEXT, "
					+ "answer_option_J TEXT, " + "fill_up_blank_1 TEXT, " + "fill_up_blank_2 TEXT, "
					+ "fill_up_blank_3 TEXT, " + "fill_up_blank_4 TEXT, " + "fill_up_blank_5 TEXT, "
					+ "correct_answer TEXT, " + "marks INTEGER, " + "negative_marks INTEGER, "
					+ "question_attachments TEXT, " + "study_attachments TEXT, "
					+ "question_section_id TEXT, " + "question_sub_section_id INTEGER, "
					+ "exam_id INTEGER, " + "topic_name TEXT, " + "aspect_name TEXT, "
					+ "class_instance_id INTEGER, " + "institution_id INTEGER, "
					+ "created_at TEXT, " + "updated_at TEXT );");
			
			db.execSQL("CREATE TABLE IF NOT EXISTS answertable ("
					+ "user_id TEXT, " + "exam_id TEXT, " + "subject_id TEXT, "
					+ "question_id INTEGER, " + "question_number INTEGER, "
					+ "aspect TEXT, " + "correct_answer TEXT, "
					+ "chosen_ans TEXT, " + "given_ans INTEGER, "
					+ "marks INTEGER, " + "obtained_score TEXT, "
					+ "posted INTEGER DEFAULT 0, " + "class_instance_id INTEGER, "
					+ "institution_id INTEGER, " + "exam_instance_id INTEGER, "
					+ "created_at TEXT, " + "updated_at TEXT );");
			
			db.execSQL("CREATE TABLE IF NOT EXISTS violation_table ("
					+ "portal_user_id TEXT, " + "message TEXT, " 
					+ "priority TEXT, " + "send_to_teacher INTEGER, " 
					+ "send_to_server INTEGER, " + "created_at TEXT, "
					+ "UNIQUE (message));");
			
			db.execSQL("CREATE TABLE IF NOT EXISTS ticker_table ("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "ticker_id INTEGER, " 
					+ "ticker_news TEXT, "
					+ "ticker_type TEXT, "
					+ "ticker_start_date DATETIME , "
					+ "ticker_end_date DATETIME , "
					+ "version INTEGER , "
					+ "updated_at DATETIME , "
					+ "created_at DATETIME ,"
					+ "class_id INTEGER ,"
					+ "class_instance_id INTEGER ,"
					+ "institution_id INTEGER ,"
					+ "ticker_flag_filename TEXT ,"
					+ "ticker_admin_user_id TEXT , "
					+ "UNIQUE (ticker_id));");
			
			db.execSQL("CREATE TABLE IF NOT EXISTS sticky_notes_details ("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "content_type INTEGER, " 
					+ "content_id TEXT, " 
					+ "content_name TEXT, "
					+ "message TEXT , "
					+ "page_no TEXT , "
					+ "message_location_on_device_x TEXT , "
					+ "message_location_on_device_y TEXT , "
					+ "created_on TEXT ,"
					+ "updated_on TEXT ,"
					+ "created_BY TEXT ,"
					+ "background_color TEXT DEFAULT 16777215,"
					+ "text_color TEXT ,"
					+ "note_state TEXT ,"
					+ "text_style TEXT "
					+ ");");
			
			db.execSQL("CREATE TABLE IF NOT EXISTS attachment_details_details ("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "to_content_type INTEGER, " 
					+ "to_content_id TEXT, " 
					+ "content_name TEXT, "
					+ "page_no TEXT , "
					+ "attachment_type TEXT , "
					+ "attached_content_id TEXT , "
					+ "attached_content_name TEXT ,"
					+ "updated_on TEXT ,"
					+ "created_BY TEXT ,"
					+ "created_on TEXT "
					+ ");");
			
			db.execSQL("CREATE TABLE IF NOT EXISTS user_details ("
					+ "portal_user_id INTEGER PRIMARY KEY , " 
					+ "user_name TEXT, "
					+ "e_mail TEXT, " 
					+ "password TEXT, "
					+ "name TEXT, "
					+ "is_password_changed TEXT, "
					+ "is_active TEXT, "
					+ "user_photo_path TEXT, "
					+ "auth_google TEXT, "
					+ "created_on TEXT, "
					+ "updated_on TEXT, "
					+ "db_version INTEGER DEFAULT 0 "
					+ ");");

			db.execSQL("CREATE TABLE IF NOT EXISTS contentsextractsubtopics ("
					+ "subtopic_id INTEGER PRIMARY KEY, "
					+ "associated_content_id TEXT, "
					+ "page_number TEXT, "
					+ "keywords TEXT"
					+ ");");
        }

    }
}
