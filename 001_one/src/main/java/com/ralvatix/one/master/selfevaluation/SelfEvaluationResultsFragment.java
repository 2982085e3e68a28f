/*
 * Shows a student's finished self-evaluation exam in two views that one image button switches
 * between. The first is a web view listing each question with its four options marked correct,
 * wrong or neutral, plus a tick, cross or skipped icon. The second is a pie chart of each aspect's
 * correct and wrong shares. onCreateView reads the exam id, exam name and subject name from the
 * fragment arguments, loads the score and answer-sheet rows from MasterDB, builds one HTML table
 * and loads it. It then calls openChart, which adds the chart inside pieChartLayout and hides it,
 * so the table shows first.
 */
package com.ralvatix.one.master.selfevaluation;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.master.contentprovider.db.MasterDB;
import com.ralvatix.one.master.student.R;
import com.ralvatix.one.master.studentData.Student;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class SelfEvaluationResultsFragment extends Fragment {

	/**
	 * Set from the "examId" argument. openChart also reads this field, so it has to be assigned
	 * before openChart runs at the end of onCreateView.
	 */
	private String examId = null;
	private Bundle bundleObject = null;
	private MasterDB masterDB = null;
	private String examName = null;
	private String subjectName = null;
	private String scoreObtained = null;
	private TextView textViewSerSubjectName;
	private TextView textViewSerNoOfQue;
	private TextView textViewSerExamName;
	private ImageButton barChartSelectIb;
	private WebView webViewSeResult;
	private RelativeLayout pieChartLayout;
	private LinearLayout pieChartLL;
	private GraphicalView mChartView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.results_fragment_layout , container, false);
		webViewSeResult = (WebView) rootView.findViewById(R.id.webViewSeResult);
		// Stays hidden until the HTML table is loaded, so it remains hidden when there are no
		// arguments or no answer-sheet data.
		webViewSeResult.setVisibility(View.GONE);
		barChartSelectIb = (ImageButton) rootView.findViewById(R.id.barChartSelectIb);
		textViewSerSubjectName = (TextView)rootView.findViewById(R.id.textViewSerSubjectName);
		textViewSerNoOfQue = (TextView)rootView.findViewById(R.id.textViewSerNoOfQue);
		textViewSerExamName = (TextView)rootView.findViewById(R.id.textViewSerExamName);
		pieChartLayout = (RelativeLayout)rootView.findViewById(R.id.pieChartLayout);	
		pieChartLL=(LinearLayout)rootView.findViewById(R.id.pieChartLL);		
		bundleObject = getArguments();	
		if(bundleObject != null){
			try{
				masterDB = MasterDB.getInstance(getActivity());
			}catch(Exception e){
				e.printStackTrace();
				Toast.makeText(getActivity(), "Error while accessing database", Toast.LENGTH_SHORT).show();
			}
			examId = bundleObject.getString("examId");
			examName = bundleObject.getString("examName");
			subjectName = bundleObject.getString("subjectName");
			// The user id is turned into a String by appending an empty string, and the
			// answer-sheet query below uses the same form.
			scoreObtained = masterDB.getScoreObtainedForExam(examId, Student.getStudentPortalUserId()+"");
			if(subjectName!=null){	
				textViewSerSubjectName.setText(subjectName);
			}
			if(examName!=null){
				textViewSerExamName.setText(examName);

			}

			// Each row is read by position: 0 is the question text, 1 the question id as an
			// integer string, 2 the correct option letter and 3 the chosen option, where "-1"
			// marks a question left unanswered.
			List<List<String>> answereSheetDataList = masterDB.getStudentAnswereSheetData(Student.getStudentPortalUserId()+"", examId);
			if(answereSheetDataList!=null){
				if(scoreObtained!=null){
					textViewSerNoOfQue.setText("Marks Obtained: "+scoreObtained);
				}

				List<String>optionList = null;
				String op1=null;
				String op2=null;
				String op3=null;
				String op4=null;
				String appendChk = "";
				StringBuilder quesAns =null;

				String tableHead;
				String tableRowCol="";
				// Display number of the question, starting at 1 and increased once per row where
				// the question heading is appended.
				int count=1;
				for(int i=0;i<answereSheetDataList.size();i++){	
					quesAns =new StringBuilder();
					String que1 =  answereSheetDataList.get(i).get(0);
					// Every whitespace character, such as a newline or tab, becomes a plain space,
					// so the text stays on one line inside the HTML.
					que1 = que1.replaceAll("\\s", " ");
					// Expects at least four options in A, B, C, D order. An absent option comes
					// back as the text "null", which appendCorrectOrWrongAnswer turns into
					// nothing.
					optionList = masterDB.getOptionOfQue(Integer.valueOf(answereSheetDataList.get(i).get(1)), examId);
					op1=optionList.get(0);
					op1 = op1.replaceAll("\\s", " ");
					op2=optionList.get(1);
					op2 = op2.replaceAll("\\s", " ");
					op3=optionList.get(2);
					op3 = op3.replaceAll("\\s", " ");
					op4=optionList.get(3);
					op4 = op4.replaceAll("\\s", " ");
					String correctAnswer =answereSheetDataList.get(i).get(2);
					String chosenAnswer =answereSheetDataList.get(i).get(3);

					String qequ = Utilities.changeImgPath(que1);
					String op11 = Utilities.changeImgPath(op1);
					String op22 = Utilities.changeImgPath(op2);
					String op33 = Utilities.changeImgPath(op3);
					String op44 = Utilities.changeImgPath(op4);

					quesAns.append(Utilities.appendFontColorExam((count++)+". "+qequ, "green"));
					quesAns.append("<ul>");

					quesAns.append(appendCorrectOrWrongAnswer("A", correctAnswer, chosenAnswer, op11));
					quesAns.append(appendCorrectOrWrongAnswer("B", correctAnswer, chosenAnswer, op22));
					quesAns.append(appendCorrectOrWrongAnswer("C", correctAnswer, chosenAnswer, op33));
					quesAns.append(appendCorrectOrWrongAnswer("D", correctAnswer, chosenAnswer, op44));
					quesAns.append("</ul>");

					if(correctAnswer.equals(chosenAnswer)){
						appendChk = "<img src=\"file:///android_res/drawable/t_true.png\">";
					} else if(chosenAnswer.equals("-1")) {
						appendChk = "<img src=\"file:///android_res/drawable/left.png\">";
					} else {
						appendChk = "<img src=\"file:///android_res/drawable/f_false.png\">";
					}
					// Rows build up by string concatenation, each with the question block in the
					// first cell and its status icon in the second.
					tableRowCol +="<tr style=\"border-bottom: 4px solid #123;border-collapse: collapse;\"><td>" + quesAns.toString()
							+ "</td><td>" + appendChk + "</td></tr>";
				}

				tableHead="<table style='width:100%'>";
				tableRowCol =tableHead+ tableRowCol+"</table>";
				Utilities.settingUpWebView(webViewSeResult);
				webViewSeResult.loadDataWithBaseURL(null,tableRowCol, "text/html", "utf-8", "");
				webViewSeResult.setVisibility(View.VISIBLE);
				Animation webViewDrawAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.webview_draw_anim);
				webViewSeResult.startAnimation(webViewDrawAnim);
			}
		}

		// When the chart is hidden, it becomes visible and the table is hidden. Otherwise the
		// chart animates out and the table animates back in.
		barChartSelectIb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(pieChartLayout.getVisibility()==View.GONE){
					Animation pieChartLinearDrawFromRightAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.pie_chart_draw_from_right_anim);					
					pieChartLayout.setVisibility(View.VISIBLE);
					webViewSeResult.setVisibility(View.GONE);
				}
				else{
					Animation pieChartLinearInvisibleAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.pie_chart_invisible_anim);
					pieChartLayout.startAnimation(pieChartLinearInvisibleAnim);
					pieChartLayout.setVisibility(View.GONE);
					webViewSeResult.setVisibility(View.VISIBLE);
					Animation webViewDrawAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.webview_draw_anim);
					webViewSeResult.startAnimation(webViewDrawAnim);	
				}
			}
		});
		// Runs after the table is built and ends by hiding pieChartLayout, so the first press of
		// the button shows the chart.
		openChart();
		return rootView;
	}
	
	/**
	 * Returns the HTML for one option. An absent option (the string "null") gives an empty string.
	 * The correct letter always gets the correct style, whether or not it was chosen. A chosen
	 * letter that is not correct gets the wrong style, and any other option gets the default
	 * style. Letters compare ignoring case. Example: correct "B" and chosen "C" give B the correct
	 * style, C the wrong style, and A and D the default style.
	 */
	private String appendCorrectOrWrongAnswer(String option, String correctAnswer, String chosenAnswer, String quesOption) {
		String answer=null;
		if (quesOption.equals("null")) {			
			return "";
		} else if (correctAnswer.equalsIgnoreCase(option) && chosenAnswer.equalsIgnoreCase(option)) {
			answer = Utilities.appendCorrectAnswer(quesOption);
		} else if (correctAnswer.equalsIgnoreCase(option)) {
			answer = Utilities.appendCorrectAnswer(quesOption);
		} else if (chosenAnswer.equalsIgnoreCase(option)) {
			answer = Utilities.appendWrongAnswer(quesOption);
		} else {
			answer = Utilities.appendDefaultAnswer(quesOption);
		}
		return answer;
	}
	
	/**
	 * Each aspect can give two slices: green for its correct answers and red for the rest. Each
	 * slice is a percentage of all questions in the exam, so all slices together sum to about 100.
	 * Example: aspects with 4 and 6 questions and 3 and 2 correct give a total of 10, so the
	 * slices are 30 green and 10 red, then 20 green and 40 red.
	 */
	private void openChart() {
		MasterDB masterDB = MasterDB.getInstance(getActivity().getApplicationContext());
		ArrayList<String> aspectsList = masterDB.getAspectsForExam(examId);
		String aspects[] = aspectsList.toArray(new String[0]);
		double noOfQuestPerAspect[] = new double[aspectsList.size()];
		double pieValArr[] = new double[aspectsList.size()];		
		ArrayList<Double> pieValList = new ArrayList<Double>();
		ArrayList<Integer> pieColorList = new ArrayList<Integer>();
		ArrayList<String> aspectsOfPercentageList = new ArrayList<String>();
		double totalQuestion = 0.0;
		for(int i=0;i<aspectsList.size();i++){
			noOfQuestPerAspect[i]=masterDB.getQuestionsPerAspect(aspectsList.get(i), examId);
			pieValArr[i]=masterDB.getcorrectAnsQuestionsPerAspect(aspectsList.get(i), examId);
			totalQuestion += noOfQuestPerAspect[i];
		}
		for(int i=0;i<aspectsList.size();i++){
			double correctAns=pieValArr[i];
			double wrongAns=(noOfQuestPerAspect[i]-pieValArr[i]);
			double corr = (correctAns/totalQuestion)*100;
			corr = twoDecimalPlace(corr);
			double wron = (wrongAns/totalQuestion)*100;
			wron = twoDecimalPlace(wron);
			// Slices that round to zero are left out. The value, label and colour lists grow
			// together, so index i in each refers to the same slice.
			if (corr > 0) {
				pieValList.add(corr);
				aspectsOfPercentageList.add(aspects[i]);
				pieColorList.add(Color.GREEN);
			}
			if (wron > 0) {
				pieValList.add(wron);
				aspectsOfPercentageList.add(aspects[i]);
				pieColorList.add(Color.RED);
			}
		}
		Double pieVal[] = pieValList.toArray(new Double[0]);
		Integer color[] = pieColorList.toArray(new Integer[0]);
		String aspectsOfPercentage[] = aspectsOfPercentageList.toArray(new String[0]);
		CategorySeries distributionSeries = new CategorySeries(" Aspect distribution   ");

		for (int i = 0; i < pieVal.length; i++) {
			distributionSeries.add(aspectsOfPercentage[i],pieVal[i]);
		}
		DefaultRenderer defaultRenderer = new DefaultRenderer();
		// green slices for correct answers, red for wrong ones
		for (int i = 0; i < pieVal.length; i++) {
			// One renderer per slice, added in slice order, so renderer i colours slice i.
			SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
			seriesRenderer.setColor(color[i]);
			seriesRenderer.setHighlighted(true);
			seriesRenderer.setDisplayChartValuesDistance(10);
			defaultRenderer.addSeriesRenderer(seriesRenderer);

		}
		defaultRenderer.setChartTitle("Aspect Distribution ");
		defaultRenderer.setZoomButtonsVisible(false);
		defaultRenderer.setPanEnabled(false);
		defaultRenderer.setLabelsColor(Color.BLACK);
		defaultRenderer.setShowLabels(true);
		defaultRenderer.setTextTypeface(Typeface.SERIF);
		defaultRenderer.setShowLegend(false);
		defaultRenderer.setLabelsTextSize(20);
		defaultRenderer.setStartAngle(180);
		defaultRenderer.setChartTitleTextSize(25);

		mChartView = ChartFactory.getPieChartView(getActivity().getApplicationContext(), distributionSeries, defaultRenderer);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pieChartLL.addView(mChartView);
		pieChartLayout.setVisibility(View.GONE);

	}
	/**
	 * Rounds to at most two decimals by formatting and parsing the result back. For example,
	 * 33.3333 becomes "33.33" and then 33.33, and 50.0 becomes "50". Locale.US fixes the decimal
	 * separator as a point, which Double.parseDouble needs whatever the device locale.
	 */
	public double twoDecimalPlace(double d){
		DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
		String twoDigit = df.format(d);
		double num = Double.parseDouble(twoDigit);
		return num;
	}
}
