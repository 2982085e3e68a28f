package com.ralvatix.one.master.contentprovider.db;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.dfoe.one.master.datapojo.AttachmentDetailsPojo;
import com.ralvatix.one.master.contentprovider.db.pojo.ExamPojo;
import com.ralvatix.one.master.selfevaluation.ExamData;
import com.ralvatix.one.master.studentData.Student;
import com.ralvatix.one.master.studentData.User;
import com.ralvatix.one.stickynotes.StickyNotesPOJO;
import com.ralvatix.one.student.message.MessageDetails;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterDB {
	private static Context mContext;
    private DataBaseHelper dbHelper;

    public void deleteNotification(String messageId) {
        if (dbHelper != null) {
            dbHelper.deleteNotification(messageId);
        }
    }

	public List<String> getStudentInfo() {
		if (dbHelper != null) {
			List<String> al = dbHelper.getStudentInfo();
			return al;
		} else {
			return null;
		}
	}


	public Student getStudentInfo(int student_id) {
		return dbHelper.getStudentInfo(student_id);
	}


    public String getMeaning(String user_text) {

        if (dbHelper != null) {
            return dbHelper.getMeaning(user_text);
        }
        else
            return null;
    }


	public int deleteContentIdFromPlaylistItems(int playListId, int contentId) {
		if (dbHelper != null)
			return dbHelper.deleteContentIdFromPlaylistItems(playListId,
					contentId);
		else
			return -2;
	}

    public void insertMessageDetails(ContentValues values)
    {
        if(dbHelper != null)
        {
            dbHelper.insertMessageDetails(values);
        }
    }

    // get messages
    public HashMap<Integer,MessageDetails> getMessageDetails(String roll_no)
    {
        if(dbHelper != null)
            return dbHelper.getMessageDetails(roll_no);
        else
            return null;
    }

    // delete a message
    public void deleteMessage(int commentId)
    {
        if(dbHelper != null)
            dbHelper.deleteMessage(commentId);
    }

	// delete trash bin data from the table
	public void deleteDeletedBinDetails(String playlist_Content_Id){
		if(dbHelper  != null){
			dbHelper.deleteDeletedBinDetails(playlist_Content_Id);
		}
	}

	//delete data from the playlist table
	public void deleteDataFromPlayList(Integer playlist_id){
		if(dbHelper != null){
			dbHelper.deleteDataFromPlayList(playlist_id);
		}
	}

	//delete data from the tests playlist table
	public void deleteDataFromTestsPlayList(Integer playlist_id){
		if(dbHelper != null){
			dbHelper.deleteDataFromTestsPlayList(playlist_id);
		}
	}

    // acknowledge a message
    public void  acknowledgeMessage(int commentId)
    {
        if(dbHelper != null)
            dbHelper.acknowledgeMessage(commentId);
    }

    // set the message status
    public void setMessageStatus(int student_id, int status)
    {
        if(dbHelper != null)
            dbHelper.setMessageStatus(student_id, status);
    }

	// verify if the teacher is connected
	public int isTeacherConnected(){
		if (dbHelper != null) {
			return (dbHelper.isTeacherConnected());
		}
		return 0;
	}

	// add or update sticky notes data
	public long createOrUpdateStickyNotes(StickyNotesPOJO stickyNotesPOJO){
		if(dbHelper != null){
			return dbHelper.createOrUpdateStickyNotes(stickyNotesPOJO);
		}
		return 0;
	}


	// fetch sticky note data
	public ArrayList<StickyNotesPOJO> getStickyNotes(String accId){
		if(dbHelper != null){
			return dbHelper.getStickyNotes(accId);
		}
		return null;
	}

	// add user details
	public void addUserDetails(JSONObject jsonObject){
		if(dbHelper != null){
			dbHelper.addUserDetails(jsonObject);
		}
	}


	// get user details
	public User getUserDetails(String userName){
		if(dbHelper != null){
			return dbHelper.getUserDetails(userName);
		}
		return null;
	}

	// update attached file details
	public long updateAttachedFileDetails(String fileName,String filePath,int STATUS,
				int type,int isVisible,ArrayList<String> IDs){
		if(dbHelper != null){
			return dbHelper.updateAttachedFileDetails( fileName, filePath, STATUS,
					type, isVisible,IDs);
		}
		return 0;
	}

	// get attachments details
	public ArrayList<AttachmentDetailsPojo> getAttachmentDetails(int folderFlag,String csvIDs,
					int noOfResults,int nextPageNo , int type){
		if(dbHelper != null){
			return dbHelper.getAttachmentDetails(folderFlag,csvIDs,noOfResults,nextPageNo ,type);
		}
		return null;
	}

	/* Method to get the items of a particular playlist.
	 * Pass the play list id as the parameter.
	 * */
	public ArrayList<String> getPlayListItem(int playlistId){
		if(dbHelper != null){
			return dbHelper.getPlayListItem(playlistId);
		}
		return null;
	}

	//get the exam ids to send to the server
	public Object edSendExamIdsToserver(){
		if(dbHelper != null){
			return dbHelper.edSendExamIdsToserver();
		}


		return null;
	}

	// delete the exams with the given ids
	public int DeleteExams(String exeam_Ids){
		if(dbHelper != null){
			return dbHelper.deleteExams(exeam_Ids);
		}
		return -1;
	}

	// get the exam details for the particular exam id
	public ExamData getExamDetails(int exeamId) {
		if(dbHelper != null){
			return dbHelper.getExamDetails(exeamId);
		}
		return null;
	}

	//get the exam status
	public boolean Examstatus(int examId) {
		if(dbHelper != null){
			return dbHelper.Examstatus(examId);
		}
		return false;
	}

	// add the exam details to the table
	public void ExamDetailsAddDetails(ExamData examData){
		if(dbHelper != null){
			dbHelper.ExamDetailsAddDetails(examData);
		}
	}

    //get the exam code using exam id
    public String getExamCodeUsingEaxmId(String examId) {
        if(dbHelper != null){
            return dbHelper.ExamCodeUsingExamid(examId);
        }
        return"";
    }



	// add the section to the tables
	public void sectionAddSection(ExamData examData) {
		if(dbHelper != null){
			dbHelper.sectionAddSection(examData);
		}
	}

	// add the sub section to the tables
	public void subSectionAddSebuSection(ExamData examData) {
		if(dbHelper != null){
			dbHelper.subSectionAddSebuSection(examData);
		}
	}

	// add the questions and options data to the tables
	public void queAddQuestions(ExamData examData) {
		if(dbHelper != null){
			dbHelper.queAddQuestions(examData);
		}
	}
	//get the question details for the exam
	public List<ExamData> queShowAllQuestionsDetails(String examId){
		if(dbHelper != null){
			return dbHelper.queShowAllQuestionsDetails(examId);
		}
		return null;
	}

	// get the exam data as a list of String
	public List<String> edExamDataToSendToStudent(String exeam_id) {
		if(dbHelper != null){
			return dbHelper.edExamDataToSendToStudent(exeam_id);
		}
		return null;
	}
	public List<String> queGetAllQuestions(String subject_id, Integer section_id) {
		if(dbHelper != null){
			return dbHelper.queGetAllQuestions(subject_id, section_id);
		}
		return null;
	}

	public void addStudentExamData(List<List<String>> studentExamData, JSONArray SubmitedAnswer,
								   String subject_id, String COUNTDOWN, String student_id, String section_id) {
		try {
			if(dbHelper != null){
				dbHelper.addStudentExamData(studentExamData, SubmitedAnswer, subject_id, COUNTDOWN, student_id, section_id);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// retrieves all test ids and names
	public List<ExamPojo> getAllTestIdsAndNames() {
		if(dbHelper != null){

			return dbHelper.getAllTestIdsAndNames();
		}
		return null;

	}

	// get all exam ids from the answer table
	public ArrayList<String> getAllExamIdsFromAnswerTable() {
		if(dbHelper != null){
			return dbHelper.getAllExamIdsFromAnswerTable();
		}
		return null;
	}

	// insert the testId,playListitemId and contentname to the playListItemsTable
	public long insertDataIntoTestsPlayListItemsTable(int testId, int playListItemId, String contentName) {
		if(dbHelper != null) {
			return dbHelper.insertDataIntoTestsPlayListItemsTable(testId, playListItemId, contentName);
		}
		return 0;
	}

	public long insertDataIntoViolationTable(int examId, String violation , int retakeTime) {
		if(dbHelper != null) {
			return dbHelper.insertDataIntoViolationTable(examId, violation,retakeTime);
		}
		return 0;
	}

	public int deleteExamIdAndNameFromPlaylistItems(int playList_id,int content_id){
		if(dbHelper != null) {
			return dbHelper.deleteExamIdAndNameFromPlaylistItems(playList_id, content_id);
		}
		return -2;
	}
	public ArrayList<String> getSubjectsFromExamTable(ArrayList<Integer> testIds){
		if(dbHelper != null){
			return dbHelper.getSubjectsFromExamTable(testIds);
		}
		return null;
	}
	public List<List<String>> getStudentAnswereSheetData(String exam_id, String student_id){
		if(dbHelper != null){
			return dbHelper.getStudentAnswereSheetData(exam_id, student_id);
		}
		return null;
	}

	public List<String> getOptionOfQue(Integer exam_id, String cat_that_has_to_be_rem) {
		if(dbHelper != null){
			return dbHelper.getOptionOfQue(exam_id, cat_that_has_to_be_rem);
		}
		return null;
	}

	public ArrayList<String> getAspectsForExam(String subjectCode) {

		if(dbHelper != null){
			return dbHelper.getAspectsForExam(subjectCode);
		}

		return null;
	}

	public int getQuestionsPerAspect(String aspect, String subjectCode) {
		if(dbHelper != null){
			return dbHelper.getQuestionsPerAspect(aspect,subjectCode );
		}
		return 0;
	}

	public int getcorrectAnsQuestionsPerAspect(String aspect, String subjectCode) {
		if(dbHelper != null){
			return dbHelper.getcorrectAnsQuestionsPerAspect(aspect, subjectCode );
		}
		return 0;
	}

	public JSONArray getSelfEvaDataSendToServer() {

		if(dbHelper != null){
			return dbHelper.getSelfEvaDataSendToServer();
		}

		return null;
	}


	public ArrayList<ExamPojo> getExamNamesAndSubjects(ArrayList<String> examIds) {

		if(dbHelper != null){
			return dbHelper.getExamNamesAndSubjects(examIds);
		}

		return null;
	}

    public String getScoreObtainedForExam(String examId, String studentId) {

        if(dbHelper != null) {
            return dbHelper.getScoreObtainedForExam(examId, studentId);
        }

        return null;
    }

	public int updateSelfEvaDbTableForPosted(int posted,int exam_id) {
		if(dbHelper != null) {
			return dbHelper.updateSelfEvaDbTableForPosted(posted,exam_id);
		}
		return 0;
	}

	public int deleteSelfEvaExamExceptLatest() {
		if(dbHelper != null) {
			return dbHelper.deleteSelfEvaExamExceptLatest();
		}
		return 0;
	}



	// check meta data time for exam validity
	public boolean isNotTargetDatePassed(int examId){
        if(dbHelper != null) {
            return dbHelper.isNotTargetDatePassed(examId);
        }

		return false;
    }

    private void clearAppData() {
        try {
            // clearing app data
            if (Build.VERSION.SDK_INT >= 19) {
                ((ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
            } else {
                String packageName = mContext.getApplicationContext().getPackageName();
                Runtime runtime = Runtime.getRuntime();
                runtime.exec("pm clear "+packageName);
            }
        } catch (Exception e) { e.printStackTrace();
        }
    }


    private class DataBaseHelper extends SQLiteOpenHelper {
        private static final String TAG = "master db";
        final int COVERPAGE_CACHE_SIZE = 512 * 1024;
        private int activeDatabaseCount = 0;

        public DataBaseHelper(Context context, String name,SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }
    }
}
