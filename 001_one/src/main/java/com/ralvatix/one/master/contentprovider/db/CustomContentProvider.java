/*
 * Exposes the tables held by MasterDB to content resolvers under one authority, turning each
 * request URI into an int code through a static UriMatcher and then into a table name. query
 * copies that table name into an SQLiteQueryBuilder, passes it with the caller's projection,
 * selection, arguments and sort order to MasterDB, and registers the resulting cursor for change
 * notifications on the request URI. insert, update and delete send a smaller set of codes to
 * MasterDB writes and call notifyChange, so that registered cursors are told to re-query. getType
 * maps each code to a dir or item MIME string. The one MasterDB reference is set in onCreate and
 * shared by every later call, and getType, insert, update and delete throw
 * IllegalArgumentException for any code their switch does not list.
 */
package com.ralvatix.one.master.contentprovider.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;

/**
 * Android calls onCreate before it routes any query, insert, update, delete or getType call here,
 * which is what lets those methods use masterDB without a null check.
 */
public class CustomContentProvider extends ContentProvider {

    /**
     * Static and filled once in the first static block, so every instance matches against the same
     * path table; match() returns -1 for any URI whose authority or path was not registered there.
     */
    private static final UriMatcher uriMatcher;
    /**
     * Each value is both a UriMatcher code and a switch case label below, so two constants with
     * the same value used in one switch fail to compile with a duplicate label. Up to DND_ONE the
     * codes come in pairs: an odd code for the collection path and the next even code for the same
     * path with a numeric id.
     */
    private static final int STAFF_LIST = 1;
    private static final int STAFF_ONE = 2;
    private static final int CLASSES_LIST = 3;
    private static final int CLASSES_ONE = 4;
    private static final int SUBJECT_LIST = 5;
    private static final int SUBJECT_ONE = 6;
    private static final int INSTITUTION_LIST = 7;
    private static final int INSTITUTION_ONE = 8;
    private static final int CONTENTS_LIST = 9;
    private static final int CONTENTS_ONE = 10;
    private static final int CONTENT_STUDENT_LIST = 11;
    private static final int CONTENT_STUDENT_ONE = 12;
    private static final int CONTENT_TYPES_LIST = 13;
    private static final int CONTENT_TYPES_ONE = 14;
    private static final int STUDENT_LIST = 15;
    private static final int STUDENT_ONE = 16;
    private static final int ATTENDANCE_LIST = 17;
    private static final int ATTENDANCE_ONE = 18;
    private static final int ANSWERSHEETTABLE_LIST = 19;
    private static final int ANSWERSHEETTABLE_ONE = 20;
    private static final int QUESTIONANSWERTABLE_LIST = 21;
    private static final int QUESTIONANSWERTABLE_ONE = 22;
    /**
     * The values need not be contiguous, because UriMatcher stores whatever int it is given and
     * the switches compare by value only.
     */
    private static final int MESSAGEDETAILS_TYPE_LIST = 27;
    private static final int MESSAGEDETAILS_TYPE_ONE = 28;
    private static final int CONTENT_CLASS_LIST = 29;
    private static final int CONTENT_CLASS_ONE = 30;
    private static final int CLASSES_INSATNCE_LIST = 31;
    private static final int CLASSES_INSTANCE_ONE = 32;
    private static final int TEACHER_CONNECTION_LIST = 33;
    private static final int TEACHER_CONNECTION_ONE = 34;
    private static final int LOCK_LIST = 35;
    private static final int LOCK_ONE = 36;
    private static final int SESSIONS_LIST = 37;
    private static final int SESSIONS_ONE = 38;
    private static final int ANS_SHEET_LIST = 39;
    private static final int ANS_SHEET_ONE = 40;
    private static final int DND_LIST = 43;
    private static final int DND_ONE = 44;
    /**
     * Unlike the pairs above, PLAY_LIST and PLAY_LIST_ITEMS are two separate tables, each
     * registered only with a collection path.
     */
    private static final int PLAY_LIST = 45;
    private static final int PLAY_LIST_ITEMS = 46;
    /**
     * Used as the log tag by the Log.d calls in insert and onCreate.
     */
    public static final String TAG = "CustomContentProvider";


    static {
        // NO_MATCH becomes the code of the root node, which is why unregistered URIs come back
        // from match() as -1.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.ralvatix.CustomContentProvider.master.student", "staff", STAFF_LIST);
        uriMatcher.addURI("com.ralvatix.CustomContentProvider.master.student", "staff/#", STAFF_ONE);
        uriMatcher.addURI("com.ralvatix.CustomContentProvider.master.student", "classes", CLASSES_LIST);
        uriMatcher.addURI("com.ralvatix.CustomContentProvider.master.student", "classes/#", CLASSES_ONE);
        uriMatcher.addURI("com.ralvatix.CustomContentProvider.master.student", "subjects", SUBJECT_LIST);
        uriMatcher.addURI("com.ralvatix.CustomContentProvider.master.student", "subjects/#", SUBJECT_ONE);
        uriMatcher.addURI("com.ralvatix.CustomContentProvider.master.student", "institution", INSTITUTION_LIST);
        uriMatcher.addURI("com.ralvatix.CustomContentProvider.master.student", "institution/#", INSTITUTION_ONE);
        uriMatcher.addURI("com.ralvatix.CustomContentProvider.master.student", "contents", CONTENTS_LIST);
        uriMatcher.addURI("com.ralvatix.CustomContentProvider.master.student", "contents/#", CONTENTS_ONE);
        uriMatcher.addURI("com.ralvatix.CustomContentProvider.master.student", "contentstudent", CONTENT_STUDENT_LIST);
        uriMatcher.addURI("com.ralvatix.CustomContentProvider.master.student", "contentstudent/#", CONTENT_STUDENT_ONE);
        uriMatcher.addURI("com.ralvatix.CustomContentProvider.master.student", "content_types", CONTENT_TYPES_LIST);
        uriMatcher.addURI("com.ralvatix.CustomContentProvider.master.student", "content_types/#", CONTENT_TYPES_ONE);
        uriMatcher.addURI("com.ralvatix.CustomContentProvider.master.student", "student", STUDENT_LIST);
        uriMatcher.addURI("com.ralvatix.CustomContentProvider.master.student", "student/#", STUDENT_ONE);
        uriMatcher.addURI("com.ralvatix.CustomContentProvider.master.student", "attendance", ATTENDANCE_LIST);
        uriMatcher.addURI("com.ralvatix.CustomContentProvider.master.student", "attendance/#", ATTENDANCE_ONE);
        // Path segments are compared case-sensitively, so callers must use "AnswerSheetTb1" and
        // "QuestionAnswerTable" with exactly this capitalisation.
        uriMatcher.addURI("com.ralvatix.CustomContentProvider.master.student", "AnswerSheetTb1", ANSWERSHEETTABLE_LIST);
        uriMatcher.addURI("com.ralvatix.CustomContentProvider.master.student", "AnswerSheetTb1/#", ANSWERSHEETTABLE_ONE);
        uriMatcher.addURI("com.ralvatix.CustomContentProvider.master.student", "QuestionAnswerTable", QUESTIONANSWERTABLE_LIST);
        uriMatcher.addURI("com.ralvatix.CustomContentProvider.master.student", "QuestionAnswerTable/#", QUESTIONANSWERTABLE_ONE);
        uriMatcher.addURI("com.ralvatix.CustomContentProvider.master.student", "messageDetails", MESSAGEDETAILS_TYPE_LIST);
        uriMatcher.addURI("com.ralvatix.CustomContentProvider.master.student", "messageDetails/#", MESSAGEDETAILS_TYPE_ONE);
        uriMatcher.addURI("com.ralvatix.CustomContentProvider.master.student", "content_class_instance", CONTENT_CLASS_LIST);
        uriMatcher.addURI("com.ralvatix.CustomContentProvider.master.student", "content_class_instance/#", CONTENT_CLASS_ONE);
        uriMatcher.addURI("com.ralvatix.CustomContentProvider.master.student", "class_instances",CLASSES_INSATNCE_LIST);
        uriMatcher.addURI("com.ralvatix.CustomContentProvider.master.student", "class_instances/#",CLASSES_INSTANCE_ONE);
        uriMatcher.addURI("com.ralvatix.CustomContentProvider.master.student", "teacher_connection", TEACHER_CONNECTION_LIST);
        uriMatcher.addURI("com.ralvatix.CustomContentProvider.master.student", "teacher_connection/#", TEACHER_CONNECTION_ONE);
        uriMatcher.addURI("com.ralvatix.CustomContentProvider.master.student", "lock_status", LOCK_LIST);
        uriMatcher.addURI("com.ralvatix.CustomContentProvider.master.student", "lock_status/#", LOCK_ONE);
        uriMatcher.addURI("com.ralvatix.CustomContentProvider.master.student", "sessions", SESSIONS_LIST);
        uriMatcher.addURI("com.ralvatix.CustomContentProvider.master.student", "sessions/#", SESSIONS_ONE);
        uriMatcher.addURI("com.ralvatix.CustomContentProvider.master.student", "store_ans_sheet", ANS_SHEET_LIST);
        uriMatcher.addURI("com.ralvatix.CustomContentProvider.master.student", "store_ans_sheet/#", ANS_SHEET_ONE);
        uriMatcher.addURI("com.ralvatix.CustomContentProvider.master.student", "dnd_status", DND_LIST);
        uriMatcher.addURI("com.ralvatix.CustomContentProvider.master.student", "dnd_status/#", DND_ONE);
        // With no "/#" form registered, a URI such as play_list/3 matches nothing and reaches the
        // default branches that throw.
        uriMatcher.addURI("com.ralvatix.CustomContentProvider.master.student", "play_list", PLAY_LIST);
        uriMatcher.addURI("com.ralvatix.CustomContentProvider.master.student", "play_list_items", PLAY_LIST_ITEMS);

    }


    /**
     * Maps seven messageDetails column names to themselves and is filled once by the static block
     * below; query attaches it to the builder for the messageDetails collection code only.
     */
    private static final HashMap<String, String> teacherProjectionMap;
    private static HashMap<String, String> CONTENTS_PROJECTION_MAP;
    static {
        // This block runs after the matcher block, in textual order, during class initialisation
        // and so before any provider method can run.
        teacherProjectionMap = new HashMap<String, String>();
        teacherProjectionMap.put("id", "id");
        teacherProjectionMap.put("mid", "mid");
        teacherProjectionMap.put("messagefrom", "messagefrom");
        teacherProjectionMap.put("messagedate", "messagedate");
        teacherProjectionMap.put("subject", "subject");
        teacherProjectionMap.put("content", "content");
        teacherProjectionMap.put("status", "status");

    }

    /**
     * Assigned once in onCreate from MasterDB.getInstance. Every data method dereferences it and
     * relies on Android running onCreate first.
     */
    private MasterDB masterDB;


    /**
     * Only the two playlist codes reach MasterDB: the table name plus the caller's selection and
     * arguments are passed on unchanged. The other listed codes leave the switch without a write
     * but still reach the notifyChange below. Codes with no case here, such as
     * TEACHER_CONNECTION_LIST, CONTENT_STUDENT_LIST or -1, fall to default and throw before any
     * notification is sent.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        switch (uriMatcher.match(uri)) {
            case STAFF_LIST:
            case STAFF_ONE:
            case CLASSES_LIST:
            case CLASSES_ONE:
            case SUBJECT_LIST:
            case SUBJECT_ONE:
            case INSTITUTION_LIST:
            case INSTITUTION_ONE:
            case CONTENTS_LIST:
            case CONTENTS_ONE:
            case CONTENT_TYPES_LIST:
            case CONTENT_TYPES_ONE:
            case STUDENT_LIST:
            case STUDENT_ONE:
            case ATTENDANCE_LIST:
            case ATTENDANCE_ONE:
            case MESSAGEDETAILS_TYPE_LIST:
            case MESSAGEDETAILS_TYPE_ONE:
            case CONTENT_CLASS_LIST:
            case CONTENT_CLASS_ONE:
            case CLASSES_INSATNCE_LIST:
            case CLASSES_INSTANCE_ONE:
            case LOCK_LIST:
            case LOCK_ONE:
            case SESSIONS_LIST:
            case SESSIONS_ONE:
            case ANS_SHEET_LIST:
            case ANS_SHEET_ONE:
            case DND_LIST:
            case DND_ONE:
                break;
            case PLAY_LIST:
                // Nothing from the URI path is added to the selection, so the caller's selection
                // alone decides which play_list rows MasterDB receives as the delete condition.
                masterDB.deleteDataFromTable("play_list",selection, selectionArgs);
                break;
            case PLAY_LIST_ITEMS:
                masterDB.deleteDataFromTable("play_list_items",selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Runs for every listed code, whether or not a write happened. A null observer excludes no
        // observer, so cursors registered on this URI in query, and observers of its descendants,
        // are told to re-query.
        getContext().getContentResolver().notifyChange(uri, null);
        return 0;
    }

    /**
     * Collection codes return a vnd.android.cursor.dir/ type and id codes a
     * vnd.android.cursor.item/ type, with the subtype built from the path name; institution is the
     * one case whose subtype is the plural "institutions". Codes that have no case here, namely
     * CONTENT_STUDENT_LIST, CONTENT_STUDENT_ONE, PLAY_LIST and PLAY_LIST_ITEMS, throw just as an
     * unmatched URI does.
     */
    @Override
    public String getType(Uri uri) {
        switch(uriMatcher.match(uri)) {
            case STAFF_LIST:
                return "vnd.android.cursor.dir/vnd.ralvatix.master.staff";
            case STAFF_ONE:
                return "vnd.android.cursor.item/vnd.ralvatix.master.staff";
            case CLASSES_LIST:
                return "vnd.android.cursor.dir/vnd.ralvatix.master.classes";
            case CLASSES_ONE:
                return "vnd.android.cursor.item/vnd.ralvatix.master.classes";
            case SUBJECT_LIST:
                return "vnd.android.cursor.dir/vnd.ralvatix.master.subjects";
            case SUBJECT_ONE:
                return "vnd.android.cursor.item/vnd.ralvatix.master.subjects";
            case INSTITUTION_LIST:
                return "vnd.android.cursor.dir/vnd.ralvatix.master.institutions";
            case INSTITUTION_ONE:
                return "vnd.android.cursor.item/vnd.ralvatix.master.institutions";
            case CONTENTS_LIST:
                return "vnd.android.cursor.dir/vnd.ralvatix.master.contents";
            case CONTENTS_ONE:
                return "vnd.android.cursor.item/vnd.ralvatix.master.contents";
            case CONTENT_TYPES_LIST:
                return "vnd.android.cursor.dir/vnd.ralvatix.master.content_types";
            case CONTENT_TYPES_ONE:
                return "vnd.android.cursor.item/vnd.ralvatix.master.content_types";
            case STUDENT_LIST:
                return "vnd.android.cursor.dir/vnd.ralvatix.master.student";
            case STUDENT_ONE:
                return "vnd.android.cursor.item/vnd.ralvatix.master.student";
            case ATTENDANCE_LIST:
                return "vnd.android.cursor.dir/vnd.ralvatix.master.attendance";
            case ATTENDANCE_ONE:
                return "vnd.android.cursor.item/vnd.ralvatix.master.attendance";
            case ANSWERSHEETTABLE_LIST:
                return "vnd.android.cursor.dir/vnd.ralvatix.master.AnswerSheetTb1";
            case ANSWERSHEETTABLE_ONE:
                return "vnd.android.cursor.item/vnd.ralvatix.master.AnswerSheetTb1";
            case QUESTIONANSWERTABLE_LIST:
                return "vnd.android.cursor.dir/vnd.ralvatix.master.QuestionAnswerTable";
            case QUESTIONANSWERTABLE_ONE:
                return "vnd.android.cursor.item/vnd.ralvatix.master.QuestionAnswerTable";
            case MESSAGEDETAILS_TYPE_LIST:
                return "vnd.android.cursor.dir/vnd.ralvatix.master.messageDetails";
            case MESSAGEDETAILS_TYPE_ONE:
                return "vnd.android.cursor.item/vnd.ralvatix.master.messageDetails";
            case CONTENT_CLASS_LIST:
                return "vnd.android.cursor.dir/vnd.ralvatix.master.content_class_instance";
            case CONTENT_CLASS_ONE:
                return "vnd.android.cursor.item/vnd.ralvatix.master.content_class_instance";
            case CLASSES_INSATNCE_LIST:
                return "vnd.android.cursor.dir/vnd.ralvatix.master.class_instances";
            case CLASSES_INSTANCE_ONE:
                return "vnd.android.cursor.item/vnd.ralvatix.master.class_instances";
            case TEACHER_CONNECTION_LIST:
                return "vnd.android.cursor.dir/vnd.ralvatix.master.teacher_connection";
            case TEACHER_CONNECTION_ONE:
                return "vnd.android.cursor.item/vnd.ralvatix.master.teacher_connection";
            case LOCK_LIST:
                return "vnd.android.cursor.dir/vnd.ralvatix.master.lock_status";
            case LOCK_ONE:
                return "vnd.android.cursor.item/vnd.ralvatix.master.lock_status";
            case SESSIONS_LIST:
                return "vnd.android.cursor.dir/vnd.ralvatix.master.sessions";
            case SESSIONS_ONE:
                return "vnd.android.cursor.item/vnd.ralvatix.master.sessions";
            case ANS_SHEET_LIST:
                return "vnd.android.cursor.dir/vnd.ralvatix.master.store_ans_sheet";
            case ANS_SHEET_ONE:
                return "vnd.android.cursor.item/vnd.ralvatix.master.store_ans_sheet";
            case DND_LIST:
                return "vnd.android.cursor.dir/vnd.ralvatix.master.dnd_status";
            case DND_ONE:
                return "vnd.android.cursor.item/vnd.ralvatix.master.dnd_status";

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

    }

    /**
     * Three codes return a row URI built from MasterDB's return value: STAFF_ONE,
     * MESSAGEDETAILS_TYPE_LIST and TEACHER_CONNECTION_LIST. The playlist and store_ans_sheet codes
     * write, ignore MasterDB's return value and drop to the shared notify at the end. The other
     * listed codes do not write, and unlisted codes throw.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri result = null;

        // Logged together with the URI, so a logged match of -1 means the path was not registered
        // in the matcher.
        int match = uriMatcher.match(uri);
        Log.d(TAG, "CustomContentProvider:insert uri:"+uri + ":match=" + match) ;
        switch (match) {
            case STAFF_ONE:
                // Staff inserts are accepted only on the id form staff/#; the plain staff path is
                // listed further down with the codes that do not write.
                long id = masterDB.insertDataToDB("staff",null, values);
                result = ContentUris.withAppendedId(Uri.parse("content://com.ralvatix.CustomContentProvider.master.student/staff"),id);

            // Notifies the new row's URI rather than the request URI. Cursors registered on the
            // staff collection still hear it, because setNotificationUri watches descendants.
            getContext().getContentResolver().notifyChange(result, null);

            Log.d(TAG, "CustomContentProvider:insert cmpltd uri:"+result) ;
            return result;
            case MESSAGEDETAILS_TYPE_LIST:
                // Locals declared in one case share the scope of the whole switch block, which is
                // why each case needs its own name (id, id4, id6); reusing id would fail to
                // compile.
                long id4 = masterDB.insertDataToDB("messageDetails", null, values);
                result= ContentUris.withAppendedId(Uri.parse("content://com.ralvatix.CustomContentProvider.master.student/messageDetails"),id4);

                getContext().getContentResolver().notifyChange(result, null);
                Log.d(TAG, "CustomContentProvider:insert cmpltd uri:"+result) ;
                return result;
            // Inserts go through the teacher_connection collection path. The id form
            // TEACHER_CONNECTION_ONE is listed below with the codes that do not write.
            case TEACHER_CONNECTION_LIST:
                long id6 = masterDB.insertDataToDB("teacher_connection", null, values);
                result= ContentUris.withAppendedId(Uri.parse("content://com.ralvatix.CustomContentProvider.master.student/teacher_connection"),id6);

                getContext().getContentResolver().notifyChange(result, null);
                Log.d(TAG, "CustomContentProvider:insert cmpltd uri:"+result) ;
                return result;
            case PLAY_LIST:
                // MasterDB's return value is discarded here, so no row URI is built; control goes
                // on to the notifyChange on the request URI after the switch.
                masterDB.insertDataToDB("play_list", null, values);
                break;
            case PLAY_LIST_ITEMS:
                masterDB.insertDataToDB("play_list_items", null, values);
                break;
            case STAFF_LIST:
            case CLASSES_LIST:
            case CLASSES_ONE:
            case SUBJECT_LIST:
            case SUBJECT_ONE:
            case INSTITUTION_LIST:
            case INSTITUTION_ONE:
            case CONTENTS_LIST:
            case CONTENTS_ONE:
            case CONTENT_TYPES_LIST:
            case CONTENT_TYPES_ONE:
            case STUDENT_LIST:
            case STUDENT_ONE:
            case ATTENDANCE_LIST:
            case ATTENDANCE_ONE:
            case MESSAGEDETAILS_TYPE_ONE:
            case CONTENT_CLASS_LIST:
            case CONTENT_CLASS_ONE:
            case CLASSES_INSATNCE_LIST:
            case CLASSES_INSTANCE_ONE:
            case TEACHER_CONNECTION_ONE:
            case LOCK_LIST:
            case LOCK_ONE:
            case SESSIONS_LIST:
            case SESSIONS_ONE:
            case ANS_SHEET_ONE:
            case DND_LIST:
            case DND_ONE:
                break;
            case ANS_SHEET_LIST:
             // store_ans_sheet accepts inserts only through its collection path; ANS_SHEET_ONE is
             // listed above with the codes that do not write.
             masterDB.insertDataToDB("store_ans_sheet", null, values);
                // values.toString() is called on the argument directly, so this branch needs
                // non-null values or it throws a NullPointerException after the insert call.
                Log.d("inserting in store anssheet ::::",values.toString());
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Reached by the playlist, store_ans_sheet and no-write codes. It notifies the URI the
        // caller used, unlike the three early-return branches, which notify the new row URI.
        getContext().getContentResolver().notifyChange(uri, null);
        return null;
    }

    /**
     * The result tells Android whether the provider loaded; false is returned only when
     * getInstance yields null.
     */
    @Override
    public boolean onCreate() {
        Log.d(TAG, "onCreate");

        // getContext() is available inside onCreate, so the shared MasterDB instance is built from
        // the provider's own context.
        masterDB = MasterDB.getInstance(getContext());

        return masterDB != null;
    }

    /**
     * Both forms of a table, for example student and student/9, resolve to the same table. The
     * numeric id in an item URI is not added to the selection, so the returned rows are limited
     * only by the caller's selection and arguments.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // A new builder is made for each call, so concurrent queries share no builder state.
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        int match = uriMatcher.match(uri);
        switch(match) {
            case STAFF_LIST:
                sqLiteQueryBuilder.setTables("staff");
                break;
            case STAFF_ONE:
                sqLiteQueryBuilder.setTables("staff");
                break;
            case CLASSES_LIST:
                sqLiteQueryBuilder.setTables("classes");
                break;
            case CLASSES_ONE:
                sqLiteQueryBuilder.setTables("classes");
                break;
            case SUBJECT_LIST:
                sqLiteQueryBuilder.setTables("subjects");
                break;
            case SUBJECT_ONE:
                sqLiteQueryBuilder.setTables("subjects");
                break;
            case INSTITUTION_LIST:
                sqLiteQueryBuilder.setTables("institution");
                break;
            case INSTITUTION_ONE:
                sqLiteQueryBuilder.setTables("institution");
                break;
            case CONTENTS_LIST:
                sqLiteQueryBuilder.setTables("contents");
                break;
            case CONTENTS_ONE:
                sqLiteQueryBuilder.setTables("contents");
                break;
            case CONTENT_TYPES_LIST:
                sqLiteQueryBuilder.setTables("content_types");
                sqLiteQueryBuilder.setProjectionMap(CONTENTS_PROJECTION_MAP);
                break;
            case CONTENT_TYPES_ONE:
                sqLiteQueryBuilder.setTables("content_types");
                break;
            case STUDENT_LIST:
                sqLiteQueryBuilder.setTables("student");
                break;
            case STUDENT_ONE:
                sqLiteQueryBuilder.setTables("student");
                break;
            case ATTENDANCE_LIST:
                sqLiteQueryBuilder.setTables("attendance");
                break;
            case ATTENDANCE_ONE:
                sqLiteQueryBuilder.setTables("attendance");
                break;
            // The collection and id codes for AnswerSheetTb1 share one case, as do the two
            // QuestionAnswerTable codes below; the effect is the same as the separate pairs
            // elsewhere, which set the same table twice.
            case ANSWERSHEETTABLE_LIST:
            case ANSWERSHEETTABLE_ONE:
                sqLiteQueryBuilder.setTables("AnswerSheetTb1");
                break;
            case QUESTIONANSWERTABLE_LIST:
            case QUESTIONANSWERTABLE_ONE:
                sqLiteQueryBuilder.setTables("QuestionAnswerTable");
                break;
            case MESSAGEDETAILS_TYPE_LIST:
                sqLiteQueryBuilder.setTables("messageDetails");
                sqLiteQueryBuilder.setProjectionMap(teacherProjectionMap);
                break;
            case MESSAGEDETAILS_TYPE_ONE:
                sqLiteQueryBuilder.setTables("messageDetails");
                break;

            case CONTENT_CLASS_LIST:
                sqLiteQueryBuilder.setTables("content_class_instance");
                break;
            case CONTENT_CLASS_ONE:
                sqLiteQueryBuilder.setTables("content_class_instance");
                break;
            case CLASSES_INSATNCE_LIST:
                sqLiteQueryBuilder.setTables("class_instances");
                break;
            case CLASSES_INSTANCE_ONE:
                sqLiteQueryBuilder.setTables("class_instances");
                break;
            case TEACHER_CONNECTION_LIST:
                sqLiteQueryBuilder.setTables("teacher_connection");
                break;
            case TEACHER_CONNECTION_ONE:
                sqLiteQueryBuilder.setTables("teacher_connection");
                break;
            case LOCK_LIST:
                sqLiteQueryBuilder.setTables("lock_status");
                break;
            case LOCK_ONE:
                sqLiteQueryBuilder.setTables("lock_status");
                break;
            case SESSIONS_LIST:
                sqLiteQueryBuilder.setTables("sessions");
                break;
            case SESSIONS_ONE:
                sqLiteQueryBuilder.setTables("sessions");
                break;
            case ANS_SHEET_LIST:
                sqLiteQueryBuilder.setTables("store_ans_sheet");
                break;
            case ANS_SHEET_ONE:
                sqLiteQueryBuilder.setTables("store_ans_sheet");
                break;
            case DND_LIST:
                sqLiteQueryBuilder.setTables("dnd_status");
                break;
            case DND_ONE:
                sqLiteQueryBuilder.setTables("dnd_status");
                break;
            case PLAY_LIST:
                sqLiteQueryBuilder.setTables("play_list");
                break;
            case PLAY_LIST_ITEMS:
                sqLiteQueryBuilder.setTables("play_list_items");
                break;

        }

        // Only the table name set in the switch is read from the builder. Projection, selection,
        // arguments and sort order go to MasterDB exactly as the caller passed them, with null in
        // the two positions between the arguments and the sort order.
        Cursor c = masterDB.query(sqLiteQueryBuilder.getTables(), projection, selection, selectionArgs, null, null, sortOrder);


        // The null check guards against MasterDB returning no cursor. Registering on the request
        // URI means a later notifyChange on this URI, or on a descendant such as a new row URI
        // from insert, tells the cursor's observers to re-query.
        if (c != null)
            c.setNotificationUri(getContext().getContentResolver(), uri);

        return c;
    }

    /**
     * messageDetails collection updates return MasterDB's count at once, without reaching the
     * notifyChange at the end. Both teacher_connection codes and the lock_status collection
     * update, notify the request URI and return the count; dnd_status updates and then uses the
     * shared notify. The other listed codes write nothing, notify, and return 0, and unlisted
     * codes throw.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        int match = uriMatcher.match(uri);
        // Starts at 0, so every code that breaks without writing reports zero rows updated to the
        // caller.
        int rowsUpdated = 0 ;

        switch(match) {
            case MESSAGEDETAILS_TYPE_LIST:
               // Returns straight out of the switch, so this branch sends no change notification
               // for the messageDetails URI.
               return masterDB.updateDataToDB("messageDetails", values, selection, selectionArgs);
            case CLASSES_LIST:
            case CLASSES_ONE:
            case STAFF_LIST:
            case STAFF_ONE:
            case SUBJECT_LIST:
            case SUBJECT_ONE:
            case INSTITUTION_LIST:
            case INSTITUTION_ONE:
            case CONTENTS_LIST:
            case CONTENTS_ONE:
            case CONTENT_TYPES_LIST:
            case CONTENT_TYPES_ONE:
            case STUDENT_LIST:
            case STUDENT_ONE:
            case ATTENDANCE_LIST:
            case ATTENDANCE_ONE:
            case MESSAGEDETAILS_TYPE_ONE:
            case CONTENT_CLASS_LIST:
            case CONTENT_CLASS_ONE:
            case CLASSES_INSATNCE_LIST:
            case CLASSES_INSTANCE_ONE:
            case LOCK_ONE:
            case SESSIONS_LIST:
            case SESSIONS_ONE:
            case ANS_SHEET_LIST:
            case ANS_SHEET_ONE:
            case DND_ONE:
                break;
            case DND_LIST:
                // Only the dnd_status collection path updates; DND_ONE is listed above with the
                // codes that do not write.
                rowsUpdated = masterDB.updateDataToDB("dnd_status", values, selection, selectionArgs);
                break;
            case TEACHER_CONNECTION_LIST:
                rowsUpdated = masterDB.updateDataToDB("teacher_connection", values, selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                return rowsUpdated;
            case TEACHER_CONNECTION_ONE:
                // Updates the same table as the collection case. The id in the path is not added
                // to the selection, so the rows changed are only those matched by the caller's
                // selection.
                rowsUpdated = masterDB.updateDataToDB("teacher_connection", values, selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                return rowsUpdated;
            case LOCK_LIST:
                // lock_status updates go through the collection path only; LOCK_ONE is in the
                // no-write group above.
                rowsUpdated = masterDB.updateDataToDB("lock_status", values, selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                return rowsUpdated;


            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Reached only by DND_LIST and the no-write codes, because every other branch that writes
        // has already returned.
        getContext().getContentResolver().notifyChange(uri, null);

        return rowsUpdated;
    }


}
