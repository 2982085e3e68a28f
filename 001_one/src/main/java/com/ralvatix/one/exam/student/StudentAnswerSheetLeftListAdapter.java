/*
 * Renders the left-hand list of answer sheets, one row per subject entry, and tracks which subject
 * is selected. For each row, getView copies the entry into scratch fields and shows the trimmed
 * subject code. When that subject matches the selection, ignoring case, it checks the row's radio
 * button, highlights the row and passes the entry's details to the host StudentAnswerSheetList
 * through notifyUserDataChanged. While nothing is selected, row 0 becomes the selection.
 * setCurrentSubjectNameAndPosition changes the selection and forces a rebind, so the host is told
 * about the newly matching row.
 */
package com.ralvatix.one.exam.student;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralvatix.one.master.student.R;

public class StudentAnswerSheetLeftListAdapter extends ArrayAdapter<StudentAnswerSheetListClass> {
    Context context;
    int layoutResourceId;
    StudentAnswerSheetListClass data[] = null;
    /**
     * Scratch values that every getView call overwrites with the current row's data; they carry
     * nothing from one row to the next.
     */
    String Student_Result_StudentName = new String(), Student_Result_SubjectCode = new String(), Student_Result_MarkObtained = new String(),
            Student_Result_UserId = new String(), Student_Result_RollNo = new String(), Student_Result_classname = new String(),
            Student_Result_section = new String(), Student_Result_year = new String(), Student_Result_PhotPath = new String(),Student_Result_DateTime = new String();
    GUIHolder holder = null;
    /**
     * The constructor casts the context to this type, so the adapter must be built with a
     * StudentAnswerSheetList or the constructor throws ClassCastException.
     */
    StudentAnswerSheetList parentAct;
    /**
     * An empty string means nothing is selected yet, which makes the next bind of row 0 the
     * default selection.
     */
    String selectedSubjectName = "";


    public StudentAnswerSheetLeftListAdapter(Context context, int layoutResourceId, StudentAnswerSheetListClass[] data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.parentAct = (StudentAnswerSheetList) context;
        this.data = data;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        holder = null;

        Student_Result_StudentName = data[position].Student_Result_StudentName;
        // Only the displayed and reported subject code is trimmed; the untrimmed copy in
        // subjectName2 is what gets compared and stored as the selection.
        Student_Result_SubjectCode = data[position].Student_Result_SubjectCode.trim();
        Student_Result_MarkObtained = data[position].Student_Result_MarkObtained;
        Student_Result_UserId = data[position].Student_Result_UserId;
        Student_Result_RollNo = data[position].Student_Result_RollNo;
        Student_Result_classname = data[position].Student_Class_Name;
        Student_Result_section = data[position].Student_Section;
        Student_Result_year = data[position].Student_Year;
        Student_Result_PhotPath = data[position].Student_Photo_path;
        Student_Result_DateTime = data[position].Student_DateTIme;
        String subjectName2 = data[position].Student_Result_SubjectCode;

        // A row is inflated only when no recycled view is offered, and its child views are looked
        // up once and then cached in the tag.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new GUIHolder();

            holder.AnswerSheet_SubjectAndTopic = (TextView) row.findViewById(R.id.AnswerSheet_SubjectAndTopics);

            holder.SelectedAnswerSheet = (RadioButton) row.findViewById(R.id.SelectedAnswerSheet);

            holder.linearLayoutExamResultAdapter = (LinearLayout) row.findViewById(R.id.linearLayoutExamResultAdapter);

            row.setTag(holder);

        } else {
            holder = (GUIHolder) row.getTag();

        }

        holder.AnswerSheet_SubjectAndTopic.setText(Student_Result_SubjectCode);

        // With "Math" selected, a row "MATH" matches but "Math " does not. Because the callback
        // runs on every bind, scrolling the selected row back into view reports its data to the
        // host again.
        if(selectedSubjectName.equalsIgnoreCase(subjectName2)){


            selectedSubjectName = subjectName2;

            parentAct.notifyUserDataChanged(Student_Result_StudentName,Student_Result_RollNo,Student_Result_UserId,
                    Student_Result_SubjectCode.trim(),Student_Result_MarkObtained,Student_Result_classname,
                    Student_Result_section,Student_Result_year,Student_Result_PhotPath,Student_Result_DateTime);

            holder.SelectedAnswerSheet.setChecked(true);
            holder.linearLayoutExamResultAdapter.setBackgroundColor(context.getResources().getColor(R.color.bg_blu));

        }else{
            holder.SelectedAnswerSheet.setChecked(false);
            holder.linearLayoutExamResultAdapter.setBackgroundColor(context.getResources().getColor(R.color.white));

            // nothing selected yet: select the first row by default
            if (selectedSubjectName.equals("") && position == 0) {

                selectedSubjectName = subjectName2;
                parentAct.notifyUserDataChanged(Student_Result_StudentName,Student_Result_RollNo,Student_Result_UserId,
                        Student_Result_SubjectCode.trim(),Student_Result_MarkObtained,Student_Result_classname,
                        Student_Result_section,Student_Result_year,Student_Result_PhotPath,Student_Result_DateTime);
                holder.SelectedAnswerSheet.setChecked(true);
                holder.linearLayoutExamResultAdapter.setBackgroundColor(context.getResources().getColor(R.color.white));
                parent.setBackgroundColor(context.getResources().getColor(R.color.white));


            }

        }


        // Focusable or clickable children in a list row take touches away from the row, so turning
        // these off leaves item clicks to the list.
        holder.SelectedAnswerSheet.setFocusable(false);
        holder.SelectedAnswerSheet.setClickable(false);
        holder.SelectedAnswerSheet.setFocusableInTouchMode(false);
        holder.AnswerSheet_SubjectAndTopic.setFocusable(false);

        return row;
    }

   /**
    * Only the subject name is stored. notifyDataSetChanged rebinds the visible rows, and the
    * getView call for the matching row then reports it to the host.
    */
   public void setCurrentSubjectNameAndPosition(String subjectName) {

      this.selectedSubjectName = subjectName;
      notifyDataSetChanged();

   }

    static class GUIHolder {

        TextView AnswerSheet_SubjectAndTopic;
        RadioButton SelectedAnswerSheet;
        LinearLayout linearLayoutExamResultAdapter;

    }


}
