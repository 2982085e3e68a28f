package com.ralvatix.one.master.contentprovider.db;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class MasterDB {
    private DataBaseHelper dbHelper;

    private class DataBaseHelper extends SQLiteOpenHelper {

        private int activeDatabaseCount = 0;

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (newVersion > oldVersion) {

                if (oldVersion < 24) {
                    db.execSQL("ALTER TABLE examsTable ADD COLUMN exam_start_date DATETIME");
                    db.execSQL("ALTER TABLE examsTable ADD COLUMN exam_end_date DATETIME");
                }
                if (oldVersion < 23) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS examdetails (exam_id INTEGER PRIMARY KEY, " +
                            "exam_sequence TEXT, exam_code TEXT, exam_description TEXT, subject_name TEXT," +
                            " exam_duration_in_seconds TEXT, exam_category_name TEXT, selected INTEGER DEFAULT 0" +
                            ");");
                    db.execSQL("CREATE TABLE IF NOT EXISTS studentanswer (Ans_id INTEGER PRIMARY KEY, " +
                            "que_paper_id INTEGER, user_id INTEGER, subject_id INTEGER, que_number INTEGER, question TEXT, " +
                            "aspect TEXT, correct_answer TEXT, selected_ans TEXT, marks TEXT, " +
                            "obtained_score TEXT, date_time DATETIME, posted INTEGER DEFAULT 0" +
                            ");");
                }
                if (oldVersion < 22) {
                    db.execSQL("ALTER TABLE sessions ADD COLUMN version INTEGER DEFAULT 0 ");
                }
                if (oldVersion < 21) {
                    db.execSQL("ALTER TABLE notification ADD COLUMN read TEXT DEFAULT 'N' ");
                }
                if (oldVersion < 20) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS session_user (session_user_id INTEGER PRIMARY KEY, " +
                            "session_id INTEGER,user_id INTEGER, role TEXT," +
                            "  FOREIGN KEY(session_id) REFERENCES session_user (session_id));");
                }
                if (oldVersion < 19) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS deleted_bin (list_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "list_name\tTEXT,bin_type_id\tTEXT,posted_to_cloud\tTEXT);");
                }

                if (oldVersion < 18) {
                    // Backup
                    db.execSQL("CREATE TEMPORARY TABLE play_list_backup (list_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "list_name\tTEXT,parent_list_id INTEGER ,list_portal_id\tTEXT,bin_type_id\tTEXT,institute_id\tTEXT," +
                            "created_at\tTEXT,updated_at\tTEXT);");

                    db.execSQL("INSERT INTO play_list_backup SELECT list_id,list_name,parent_list_id," +
                            "list_portal_id,bin_type_id,institute_id,created_at,updated_at " +
                            "FROM play_list;");

                    db.execSQL("DROP TABLE play_list;");

                    // create
                    db.execSQL("CREATE TABLE IF NOT EXISTS play_list (list_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "list_name\tTEXT,parent_list_id INTEGER ,list_portal_id\tTEXT,bin_type_id\tTEXT,institute_id\tTEXT," +
                            "created_at\tTEXT,updated_at\tTEXT);");
                    db.execSQL("INSERT INTO play_list SELECT list_id,list_name,parent_list_id," +
                            "list_portal_id,bin_type_id,institute_id,created_at,updated_at " +
                            "FROM play_list_backup;");
                    db.execSQL("DROP TABLE play_list_backup;");

                }
                if (oldVersion < 17) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS contentsextractsubtopics (subtopic_id INTEGER PRIMARY KEY," +
                            " associated_content_id TEXT, page_number TEXT, keywords TEXT" +
                            ");");

                }
                if (oldVersion < 16) {
                    db.execSQL("ALTER TABLE contents ADD COLUMN created_from TEXT DEFAULT 'Cloud' ");
                }
                if (oldVersion < 15) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS notification (notification_id INTEGER PRIMARY KEY " +
                            "AUTOINCREMENT, created_at TEXT, message TEXT, type TEXT" +
                            ");");
                }
                if (oldVersion < 14) {
                    db.execSQL("ALTER TABLE user_details ADD COLUMN db_version INTEGER DEFAULT 0 ");
                }


                if (newVersion > 1) {
                    Cursor c = db.rawQuery("SELECT * FROM contents", null);
                    int isExists = c.getColumnIndex("encryption_version");

                    if (isExists < 0)
                        db.execSQL("ALTER TABLE contents ADD COLUMN encryption_version INTEGER DEFAULT 0");

                    if (c != null) {
                        c.close();
                    }
                }

                if (newVersion >= 3) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS rooms (room_id INTEGER PRIMARY KEY , " +
                            "room_name TEXT, ssid TEXT, password TEXT, " +
                            "institution_id INTEGER , created_at TEXT, updated_at TEXT, version INTEGER );");
                    db.execSQL("CREATE TABLE IF NOT EXISTS play_list (list_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "list_name\tTEXT,parent_list_id INTEGER );");
                    db.execSQL("CREATE TABLE IF NOT EXISTS play_list_items (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "content_id INTEGER, list_id INTEGER, UNIQUE (list_id,content_id));");


                }
                if (oldVersion < 13) {
                    Cursor c = db.rawQuery("SELECT * FROM play_list", null);
                    int isExists = c.getColumnIndex("bin_type_id");

                    if (isExists < 0)
                        db.execSQL("ALTER TABLE play_list ADD COLUMN bin_type_id TEXT  DEFAULT '0'");

                    isExists = c.getColumnIndex("created_at");
                    if (isExists < 0)
                        db.execSQL("ALTER TABLE play_list ADD COLUMN created_at TEXT ");

                }
                if (newVersion >= 4) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS tests_play_list (list_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "list_name\tTEXT,parent_list_id INTEGER );");
                    db.execSQL("CREATE TABLE IF NOT EXISTS tests_play_list_items (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "exam_id INTEGER, list_id INTEGER,exam_description TEXT,  UNIQUE (list_id,exam_id));");

                    db.execSQL("CREATE TABLE IF NOT EXISTS examsTable (exam_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "exam_category_id INTEGER, exam_sequence TEXT, exam_code TEXT, exam_description TEXT," +
                            " subject_name TEXT, exam_duration_in_seconds INTEGER, exam_category_name TEXT," +
                            " class_instance_id INTEGER, institution_id INTEGER, created_at TEXT, updated_at TEXT," +
                            " target_date DATETIME " +
                            ");");
                    db.execSQL("CREATE TABLE IF NOT EXISTS ExamSectionTable (question_section_id TEXT PRIMARY KEY, " +
                            "question_section_number INTEGER, question_section_description TEXT, question_section_index INTEGER, " +
                            "evaluation_method TEXT, question_type_id INTEGER, exam_id INTEGER, question_type TEXT," +
                            " class_instance_id INTEGER, institution_id INTEGER, created_at TEXT, updated_at TEXT " +
                            ");");
                    db.execSQL("CREATE TABLE IF NOT EXISTS ExamSubSectionTable (question_sub_section_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "question_sub_section_description TEXT, question_section_id TEXT, class_instance_id INTEGER, " +
                            "institution_id INTEGER, created_at TEXT, updated_at TEXT " +
                            ");");
                    db.execSQL("CREATE TABLE IF NOT EXISTS QuestionTable (question_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "question TEXT, question_number INTEGER, " +
                            "difficulty_level TEXT, question_explanation TEXT, topic_id INTEGER, aspect_id INTEGER, " +
                            "answer_option_A TEXT, answer_option_B TEXT, answer_option_C TEXT, answer_option_D TEXT, " +
                            "answer_option_E TEXT, answer_option_F TEXT, answer_option_G TEXT, answer_option_H TEXT, " +
                            "answer_option_I TEXT, answer_option_J TEXT, fill_up_blank_1 TEXT, fill_up_blank_2 TEXT, " +
                            "fill_up_blank_3 TEXT, fill_up_blank_4 TEXT, fill_up_blank_5 TEXT, correct_answer TEXT, " +
                            "marks INTEGER, negative_marks INTEGER, question_attachments TEXT, study_attachments TEXT, " +
                            "question_section_id TEXT, question_sub_section_id INTEGER, exam_id INTEGER, topic_name TEXT, aspect_name TEXT, " +
                            "class_instance_id INTEGER, institution_id INTEGER, created_at TEXT, updated_at TEXT " +
                            ");");

                    db.execSQL("CREATE TABLE IF NOT EXISTS answertable (user_id TEXT, " +
                            "exam_id TEXT, subject_id TEXT, question_id INTEGER, question_number INTEGER, " +
                            "aspect TEXT, correct_answer TEXT, chosen_ans TEXT, given_ans INTEGER, marks INTEGER," +
                            " obtained_score TEXT, posted INTEGER DEFAULT 0, class_instance_id INTEGER, " +
                            "institution_id INTEGER, exam_instance_id INTEGER, created_at TEXT, updated_at TEXT " +
                            ");");


                }

                if (newVersion >= 6) {
                    Cursor c = db.rawQuery("SELECT * FROM student", null);
                    int isExists = c.getColumnIndex("date_of_birth");

                    if (isExists < 0)
                        db.execSQL("ALTER TABLE student ADD COLUMN date_of_birth DATE ");


                    if (c != null) {
                        c.close();
                    }
                }
                if (newVersion >= 6) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS violation_table (portal_user_id TEXT, " +
                            "message TEXT, priority TEXT, send_to_teacher INTEGER, " +
                            "send_to_server INTEGER, created_at TEXT, UNIQUE (message));");
                }

                if (newVersion >= 7) {
                    db.execSQL("DROP TABLE IF EXISTS  'ticker' ");
                    db.execSQL("CREATE TABLE IF NOT EXISTS ticker_table (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "ticker_id INTEGER, ticker_news TEXT, " +
                            "ticker_type TEXT, ticker_start_date DATETIME , ticker_end_date DATETIME , " +
                            "version INTEGER , updated_at DATETIME , created_at DATETIME ," +
                            "class_id INTEGER ,class_instance_id INTEGER ,institution_id INTEGER ," +
                            "ticker_flag_filename TEXT ,ticker_admin_user_id TEXT ," +
                            " UNIQUE (ticker_id));");
                }

                if (oldVersion < 9) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS sticky_notes_details (" +
                            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "content_type INTEGER, content_id TEXT, content_name TEXT, " +
                            "message TEXT , page_no TEXT , message_location_on_device_x TEXT , " +
                            "message_location_on_device_y TEXT , created_on TEXT ,updated_on TEXT " +
                            ",created_BY TEXT ,background_color TEXT DEFAULT 16777215,text_color TEXT " +
                            ",note_state TEXT ,text_style TEXT );");
                }

                if (oldVersion < 10) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS attachment_details_details (" +
                            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "to_content_type INTEGER, to_content_id TEXT, content_name TEXT, " +
                            "page_no TEXT , attachment_type TEXT , attached_content_id TEXT , " +
                            "attached_content_name TEXT ,updated_on TEXT " +
                            ",created_BY TEXT ,created_on TEXT );");
                    db.execSQL("ALTER TABLE contents ADD COLUMN recent_date_time DATETIME ");

                }
                if (oldVersion < 11) {
                    db.execSQL("ALTER TABLE sessions ADD COLUMN session_admin_user_id INTEGER DEFAULT 0 ");
                }
                if (oldVersion < 12) {

                    db.execSQL("CREATE TABLE IF NOT EXISTS user_details (portal_user_id INTEGER PRIMARY KEY , " +
                            "user_name TEXT, e_mail TEXT, password TEXT, name TEXT, " +
                            "is_password_changed TEXT, is_active TEXT, user_photo_path TEXT, auth_google TEXT, created_on TEXT, updated_on TEXT );");

                    clearAppData();
                }

            }
        }


        public synchronized SQLiteDatabase openDatabase() {
            SQLiteDatabase db = this.getWritableDatabase();
            activeDatabaseCount++;
            return db;
        }

        public synchronized void closeDatabase(SQLiteDatabase db1) {
            activeDatabaseCount--;
            if (activeDatabaseCount == 0 && db1 != null && db1.isOpen()) {
                db1.close();
            }
        }

        public long insertQuestionDetails(JSONObject json, int exam_id) {
            SQLiteDatabase db_objext = openDatabase();
            long return_value = -1;
            try {
                ContentValues ival = new ContentValues();
                ival.put("question", json.getString("Q"));
                ival.put("question_number", json.getInt("QNUMBER"));
                ival.put("correct_answer", json.getString("C"));
                ival.put("aspect_name", json.getString("ASP"));
                ival.put("negative_marks", json.getInt("NM"));
                ival.put("marks", json.getInt("M"));
                ival.put("exam_id", exam_id);
                JSONArray arry = json.getJSONArray("AS");
                ival.put("answer_option_A", arry.getJSONObject(0).getString("A"));
                ival.put("answer_option_B", arry.getJSONObject(1).getString("B"));
                if (arry.length() >= 3)
                    ival.put("answer_option_C", arry.getJSONObject(2).getString("C"));
                if (arry.length() == 4)
                    ival.put("answer_option_D", arry.getJSONObject(3).getString("D"));
                return_value = dbHelper.insertData("QuestionTable", null, ival);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable t) {
                return_value = -1;
            } finally {
                if (db_objext != null && db_objext.isOpen()) {
                    closeDatabase(db_objext);
                }
            }
            return return_value;
        }


        private void deleteExamDetails(int id_of_exam) {

            SQLiteDatabase db_object = openDatabase();
            try {
                // delete the exam details only if they already exist
                Cursor cur = db_object.rawQuery(" SELECT * from examdetails Where exam_id = " + id_of_exam, null);
                if (cur.moveToFirst()) {
                    db_object.delete("examdetails", "exam_id = " + id_of_exam, null);
                }
                cur.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db_object != null && db_object.isOpen()) {
                    closeDatabase(db_object);
                }
            }

        }


        private void deleteQuestionDetails(int id_of_exam) {

            SQLiteDatabase db_object = openDatabase();
            try {
                // delete the question details only if they already exist
                Cursor cur = db_object.rawQuery(" SELECT * from QuestionTable Where exam_id = " + id_of_exam, null);
                if (cur.moveToFirst()) {
                    db_object.delete("QuestionTable", "exam_id = " + id_of_exam, null);
                }
                cur.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db_object != null && db_object.isOpen()) {
                    closeDatabase(db_object);
                }
            }

        }

        private long insertExamDetails(JSONObject exam_details, String exam_des) {
            SQLiteDatabase db_objext = openDatabase();
            long return_val = -1;
            try {
                int id_of_exam = exam_details.getInt("QID");
                deleteExamDetails(id_of_exam);
                deleteQuestionDetails(id_of_exam);

                ContentValues ival = new ContentValues();
                ival.put("exam_id", exam_details.getInt("QID"));
                ival.put("exam_description", exam_des);
                ival.put("exam_duration_in_seconds", exam_details.getInt("TD"));
                ival.put("subject_name", exam_details.getString("QC"));
                return_val = dbHelper.insertData("examdetails", null, ival);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable t) {
                return_val = -1;
            } finally {
                if (db_objext != null && db_objext.isOpen()) {
                    closeDatabase(db_objext);
                }
            }
            return return_val;
        }

        private long insertNotificationValues(String message, String type) {
            long return_value = -1;
            SQLiteDatabase notification_values_object = openDatabase();
            try {
                ContentValues intialValues = new ContentValues();
                intialValues.put("message", message);
                intialValues.put("type", type);
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                String currentDateandTime = sdf.format(new Date());
                intialValues.put("created_at", currentDateandTime);

                return_value = dbHelper.insertData("notification", null, intialValues);

            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable t) {
                return_value = -1;
            } finally {
                if (notification_values_object != null && notification_values_object.isOpen()) {
                    closeDatabase(notification_values_object);
                }
            }
            return return_value;

        }


        private void insertContent(String content_desc, String content_type_id, String createdFrom, String filenames) {

            SQLiteDatabase sqlite_db_object = openDatabase();
            try {

                ContentValues ival = new ContentValues();
                // locally created contents are numbered from 9000000 upwards
                String contentId = ContentDataBasedOnContentCretaedFrom("Cloud", false);
                if (contentId.equals("0")) {
                    ival.put("content_id", "9000000");
                } else {
                    int incrementedId = Integer.parseInt(contentId);
                    ival.put("content_id", "" + (incrementedId + 1));
                }
                ival.put("content_filename", filenames);
                ival.put("content_type_id", content_type_id);
                ival.put("created_from", createdFrom);
                ival.put("content_description", content_desc);
                ival.put("author", "examplecorp");
                ival.put("content_privilege","2");
                ival.put("content_catalog_type","1");
                ival.put("subject_id","0");
                ival.put("encryption_status","F");
                ival.put("vaporize","F");

                sqlite_db_object.insert("contents", null, ival);


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sqlite_db_object != null && sqlite_db_object.isOpen())
                    closeDatabase(sqlite_db_object);
            }
        }

        private String ContentDataBasedOnContentCretaedFrom(String createdFrom, Boolean matchListFrom) {

            String return_value = "0";

            SQLiteDatabase data_cretaed_from_db = openDatabase();
            try {
                String cur_qry = "";
                if (matchListFrom) {
                    cur_qry = " SELECT * from contents Where created_from = ?";
                } else {
                    cur_qry = " SELECT * from contents Where created_from != ?";
                }
                Cursor cur = data_cretaed_from_db.rawQuery(cur_qry, new String[]{String.valueOf(createdFrom)});

                // the content id of the last matching row is returned
                if (cur.moveToFirst()) {
                    do {
                        return_value = cur.getString(cur.getColumnIndex("content_id"));
                    } while (cur.moveToNext());
                }
                cur.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (data_cretaed_from_db != null && data_cretaed_from_db.isOpen())
                    closeDatabase(data_cretaed_from_db);
            }
            return return_value;

        }


    }
}
