/*
 * Mutable record that carries one of four row shapes from the exam data: a question, an exam, a
 * section or a sub-section. Each shape has its own constructor, which fills only its own group of
 * fields. Fields in the other groups keep their Java defaults (0, 0.0f or null), so a reader must
 * know which constructor built the object before trusting a getter. Getters and setters read and
 * write single fields with no validation, so nothing is checked on null or empty input.
 */
package com.ralvatix.one.master.selfevaluation;

public class ExamData {

    /**
     * Filled only by the section constructor, which goes through setQUE_TYPE, or by that setter
     * directly.
     */
    private String QUE_TYPE;
    /**
     * Shared by two constructors, the section one and the single-int one; it is the only field the
     * single-int constructor sets.
     */
    private int SECTION_QUE_TYPE_ID;
    private int SECTION_EXAM_ID;
    private int SECTION_QUESTION_SECTION_ID;
    private int SECTION_SECTION_NUMBER;
    private String SECTION_SECTION_DESCRIPTION;
    private int SECTION_SECTION_INDEX;
    private String SECTION_EVALUATION_MATHOD;


    /**
     * Exam group: set together by the eleven-argument constructor, left empty otherwise.
     */
    private int EXAM_EXAM_ID;
    private int EXAM_CATAGORY_ID;
    private String EXAM_QUE_SEQUENCE;
    private String EXAM_CODE;
    private String EXAM_DESCRIPTION;
    private String EXAM_SUBJECT;
    private int EXAM_DURATION;
    private String EXAM_CATAGORY_NAME;
    /**
     * Exposed as getEXAM_TARGET_DATE and setEXAM_TARGET_DATE even though the field has no EXAM_
     * prefix.
     */
    private String TARGET_DATE;
    /**
     * Start and end dates are kept as raw strings; nothing here parses or orders them.
     */
    private String STARTDATE;
    private String ENDDATE;


    /**
     * Sub-section group: filled by the (int, String, int, int) constructor.
     */
    private int SUB_SECTION_ID;
    private String SUB_SECTION_DESCRIPTION;
    private int SUB_SECTION_MAIN_SECTION_ID;
    private int SUB_SECTION_EXAM_ID;

    /**
     * Question group: filled by the long question constructor.
     */
    private int QUE_ID;
    private String QUE_QUESTION;
    private int QUE_NUMBER;
    private String QUE_DIFFICULTY_LEVEL;
    private String QUE_EXAPLANATION;
    private int QUE_TOPIC_ID;
    private int QUE_ASPECT_ID;
    /**
     * Ten answer option slots, A to J; options an item does not use simply stay as given, possibly
     * null.
     */
    private String QUE_ANS_OPTION_A;
    private String QUE_ANS_OPTION_B;
    private String QUE_ANS_OPTION_C;
    private String QUE_ANS_OPTION_D;
    private String QUE_ANS_OPTION_E;
    private String QUE_ANS_OPTION_F;
    private String QUE_ANS_OPTION_G;
    private String QUE_ANS_OPTION_H;
    private String QUE_ANS_OPTION_I;
    private String QUE_ANS_OPTION_J;
    /**
     * Five fill-in slots, stored independently of the option slots.
     */
    private String QUE_FILL_1;
    private String QUE_FILL_2;
    private String QUE_FILL_3;
    private String QUE_FILL_4;
    private String QUE_FILL_5;
    private String QUE_CORRECT;
    /**
     * Marks are floats so fractional scores survive from the constructor, and the negative mark
     * has its own field.
     */
    private float QUE_MARKS;
    private float QUE_NAGETIVE_MARKS;
    private String QUE_ATTACHMENT;
    private String QUE_STUDY_ATTACH;
    /**
     * The question's section and sub-section ids are Strings, while SECTION_QUESTION_SECTION_ID
     * and SUB_SECTION_ID are ints. Matching a question to its section therefore needs a conversion
     * on one side.
     */
    private String QUE_SECTION_ID;
    private String QUE_SUB_SECTION_ID;
    private int QUE_EXAM_ID;
    private String QUE_TOPIC_NAME;
    private String QUE_ASPECT_NAME;

    /**
     * Leaves every field at its default; callers then fill a shape through setters.
     */
    public ExamData() {
    }

    /**
     * Positional constructor for a question row, with thirty-two parameters. Many neighbouring
     * parameters share a type, so swapping two String or int arguments still compiles and silently
     * stores values in the wrong fields. Parameter order matches the field order above, with
     * QUE_ID first and QUE_ASPECT_NAME last.
     */
    public ExamData(int QUE_ID, String QUE_QUESTION, int QUE_NUMBER, String QUE_DIFFICULTY_LEVEL, String QUE_EXAPLANATION, int QUE_TOPIC_ID, int QUE_ASPECT_ID, String QUE_ANS_OPTION_A, String QUE_ANS_OPTION_B, String QUE_ANS_OPTION_C, String QUE_ANS_OPTION_D, String QUE_ANS_OPTION_E, String QUE_ANS_OPTION_F, String QUE_ANS_OPTION_G, String QUE_ANS_OPTION_H, String QUE_ANS_OPTION_I, String QUE_ANS_OPTION_J, String QUE_FILL_1, String QUE_FILL_2, String QUE_FILL_3, String QUE_FILL_4, String QUE_FILL_5, String QUE_CORRECT, float QUE_MARKS, float QUE_NAGETIVE_MARKS, String QUE_ATTACHMENT, String QUE_STUDY_ATTACH, String QUE_SECTION_ID, String QUE_SUB_SECTION_ID, int QUE_EXAM_ID, String QUE_TOPIC_NAME, String QUE_ASPECT_NAME) {
        this.QUE_ID = QUE_ID;
        this.QUE_QUESTION = QUE_QUESTION;
        this.QUE_NUMBER = QUE_NUMBER;
        this.QUE_DIFFICULTY_LEVEL = QUE_DIFFICULTY_LEVEL;
        this.QUE_EXAPLANATION = QUE_EXAPLANATION;
        this.QUE_TOPIC_ID = QUE_TOPIC_ID;
        this.QUE_ASPECT_ID = QUE_ASPECT_ID;
        this.QUE_ANS_OPTION_A = QUE_ANS_OPTION_A;
        this.QUE_ANS_OPTION_B = QUE_ANS_OPTION_B;
        this.QUE_ANS_OPTION_C = QUE_ANS_OPTION_C;
        this.QUE_ANS_OPTION_D = QUE_ANS_OPTION_D;
        this.QUE_ANS_OPTION_E = QUE_ANS_OPTION_E;
        this.QUE_ANS_OPTION_F = QUE_ANS_OPTION_F;
        this.QUE_ANS_OPTION_G = QUE_ANS_OPTION_G;
        this.QUE_ANS_OPTION_H = QUE_ANS_OPTION_H;
        this.QUE_ANS_OPTION_I = QUE_ANS_OPTION_I;
        this.QUE_ANS_OPTION_J = QUE_ANS_OPTION_J;
        this.QUE_FILL_1 = QUE_FILL_1;
        this.QUE_FILL_2 = QUE_FILL_2;
        this.QUE_FILL_3 = QUE_FILL_3;
        this.QUE_FILL_4 = QUE_FILL_4;
        this.QUE_FILL_5 = QUE_FILL_5;
        this.QUE_CORRECT = QUE_CORRECT;
        this.QUE_MARKS = QUE_MARKS;
        this.QUE_NAGETIVE_MARKS = QUE_NAGETIVE_MARKS;
        this.QUE_ATTACHMENT = QUE_ATTACHMENT;
        this.QUE_STUDY_ATTACH = QUE_STUDY_ATTACH;
        this.QUE_SECTION_ID = QUE_SECTION_ID;
        this.QUE_SUB_SECTION_ID = QUE_SUB_SECTION_ID;
        this.QUE_EXAM_ID = QUE_EXAM_ID;
        this.QUE_TOPIC_NAME = QUE_TOPIC_NAME;
        this.QUE_ASPECT_NAME = QUE_ASPECT_NAME;
    }

    /**
     * Exam row constructor. EXAM_ID is stored as EXAM_EXAM_ID. The parameter list puts
     * EXAM_DURATION before EXAM_SUBJECT, which reverses the field order, so callers must follow
     * this signature rather than the field layout.
     */
    public ExamData(int EXAM_ID, int EXAM_CATAGORY_ID, String EXAM_QUE_SEQUENCE, String EXAM_CODE, String EXAM_DESCRIPTION, int EXAM_DURATION, String EXAM_SUBJECT, String EXAM_CATAGORY_NAME, String TARGET_DATE, String STARTDATE, String ENDDATE) {
        this.EXAM_EXAM_ID = EXAM_ID;
        this.EXAM_CATAGORY_ID = EXAM_CATAGORY_ID;
        this.EXAM_QUE_SEQUENCE = EXAM_QUE_SEQUENCE;
        this.EXAM_CODE = EXAM_CODE;
        this.EXAM_DESCRIPTION = EXAM_DESCRIPTION;
        this.EXAM_SUBJECT = EXAM_SUBJECT;
        this.EXAM_DURATION = EXAM_DURATION;
        this.EXAM_CATAGORY_NAME = EXAM_CATAGORY_NAME;
        this.TARGET_DATE = TARGET_DATE;
        this.STARTDATE = STARTDATE;
        this.ENDDATE = ENDDATE;
    }

    /**
     * Section row constructor. The first argument is the section's own id and the seventh is its
     * exam id. QUE_TYPE, the last argument, is stored through its setter.
     */
    public ExamData(int QUESTION_SECTION_ID, int SECTION_NUMBER, String SECTION_DESCRIPTION, int SECTION_INDEX, String EVALUATION_MATHOD, int QUE_TYPE_ID, int SECTION_EXAM_ID, String QUE_TYPE) {
        this.SECTION_EXAM_ID = SECTION_EXAM_ID;
        this.SECTION_QUESTION_SECTION_ID = QUESTION_SECTION_ID;
        this.SECTION_SECTION_NUMBER = SECTION_NUMBER;
        this.SECTION_SECTION_DESCRIPTION = SECTION_DESCRIPTION;
        this.SECTION_SECTION_INDEX = SECTION_INDEX;
        this.SECTION_EVALUATION_MATHOD = EVALUATION_MATHOD;
        this.SECTION_QUE_TYPE_ID = QUE_TYPE_ID;
        // The only constructor that assigns through a setter; the result is the same as a direct
        // field write.
        this.setQUE_TYPE(QUE_TYPE);
    }

    /**
     * Despite the parameter name, the value goes to SECTION_QUE_TYPE_ID, not to any SUB_SECTION
     * field, so getSECTION_QUE_TYPE_ID is the way to read it back.
     */
    public ExamData(int SUB_QUE_TYPE_ID) {
        this.SECTION_QUE_TYPE_ID = SUB_QUE_TYPE_ID;
    }

    /**
     * Sub-section row constructor. Its (int, String, int, int) signature differs from every other
     * overload, and EXAM_ID lands in SUB_SECTION_EXAM_ID, not EXAM_EXAM_ID.
     */
    public ExamData(int SUB_SECTION_ID, String SUB_SECTION_DESCRIPTION, int SUB_SECTION_MAIN_SECTION_ID, int EXAM_ID) {
        this.SUB_SECTION_ID = SUB_SECTION_ID;
        this.SUB_SECTION_DESCRIPTION = SUB_SECTION_DESCRIPTION;
        this.SUB_SECTION_MAIN_SECTION_ID = SUB_SECTION_MAIN_SECTION_ID;
        this.SUB_SECTION_EXAM_ID = EXAM_ID;
    }

    /**
     * Returns 0 unless the object came from the sub-section constructor or this field was set.
     */
    public int getSUB_SECTION_ID() {
        return SUB_SECTION_ID;
    }

    public void setSUB_SECTION_ID(int SUB_SECTION_ID) {
        this.SUB_SECTION_ID = SUB_SECTION_ID;
    }

    public String getSUB_SECTION_DESCRIPTION() {
        return SUB_SECTION_DESCRIPTION;
    }

    public void setSUB_SECTION_DESCRIPTION(String SUB_SECTION_DESCRIPTION) {
        this.SUB_SECTION_DESCRIPTION = SUB_SECTION_DESCRIPTION;
    }

    /**
     * Links a sub-section to its parent section's id. The class never checks that the two match.
     */
    public int getSUB_SECTION_MAIN_SECTION_ID() {
        return SUB_SECTION_MAIN_SECTION_ID;
    }

    public void setSUB_SECTION_MAIN_SECTION_ID(int SUB_SECTION_MAIN_SECTION_ID) {
        this.SUB_SECTION_MAIN_SECTION_ID = SUB_SECTION_MAIN_SECTION_ID;
    }

    /**
     * Holds the section's own id from the first section-constructor argument, and 0 on other
     * shapes.
     */
    public int getSECTION_QUESTION_SECTION_ID() {
        return SECTION_QUESTION_SECTION_ID;
    }

    public void setSECTION_QUESTION_SECTION_ID(int SECTION_QUESTION_SECTION_ID) {
        this.SECTION_QUESTION_SECTION_ID = SECTION_QUESTION_SECTION_ID;
    }

    public int getSECTION_SECTION_NUMBER() {
        return SECTION_SECTION_NUMBER;
    }

    public void setSECTION_SECTION_NUMBER(int SECTION_SECTION_NUMBER) {
        this.SECTION_SECTION_NUMBER = SECTION_SECTION_NUMBER;
    }

    public String getSECTION_SECTION_DESCRIPTION() {
        return SECTION_SECTION_DESCRIPTION;
    }

    public void setSECTION_SECTION_DESCRIPTION(String SECTION_SECTION_DESCRIPTION) {
        this.SECTION_SECTION_DESCRIPTION = SECTION_SECTION_DESCRIPTION;
    }

    /**
     * Index and number are separate ints, both set from the section constructor, with no ordering
     * rule between them.
     */
    public int getSECTION_SECTION_INDEX() {
        return SECTION_SECTION_INDEX;
    }

    public void setSECTION_SECTION_INDEX(int SECTION_SECTION_INDEX) {
        this.SECTION_SECTION_INDEX = SECTION_SECTION_INDEX;
    }

    /**
     * Read as an opaque string; no evaluation logic lives in this class.
     */
    public String getSECTION_EVALUATION_MATHOD() {
        return SECTION_EVALUATION_MATHOD;
    }

    public void setSECTION_EVALUATION_MATHOD(String SECTION_EVALUATION_MATHOD) {
        this.SECTION_EVALUATION_MATHOD = SECTION_EVALUATION_MATHOD;
    }

    public int getEXAM_CATAGORY_ID() {
        return EXAM_CATAGORY_ID;
    }

    public void setEXAM_CATAGORY_ID(int EXAM_CATAGORY_ID) {
        this.EXAM_CATAGORY_ID = EXAM_CATAGORY_ID;
    }

    /**
     * The question sequence is stored exactly as received; splitting or ordering it is left to
     * callers.
     */
    public String getEXAM_QUE_SEQUENCE() {
        return EXAM_QUE_SEQUENCE;
    }

    public void setEXAM_QUE_SEQUENCE(String EXAM_QUE_SEQUENCE) {
        this.EXAM_QUE_SEQUENCE = EXAM_QUE_SEQUENCE;
    }

    public String getEXAM_CODE() {
        return EXAM_CODE;
    }

    public void setEXAM_CODE(String EXAM_CODE) {
        this.EXAM_CODE = EXAM_CODE;
    }

    public String getEXAM_DESCRIPTION() {
        return EXAM_DESCRIPTION;
    }

    public void setEXAM_DESCRIPTION(String EXAM_DESCRIPTION) {
        this.EXAM_DESCRIPTION = EXAM_DESCRIPTION;
    }

    public String getEXAM_SUBJECT() {
        return EXAM_SUBJECT;
    }

    public void setEXAM_SUBJECT(String EXAM_SUBJECT) {
        this.EXAM_SUBJECT = EXAM_SUBJECT;
    }

    public String getEXAM_CATAGORY_NAME() {
        return EXAM_CATAGORY_NAME;
    }

    public void setEXAM_CATAGORY_NAME(String EXAM_CATAGORY_NAME) {
        this.EXAM_CATAGORY_NAME = EXAM_CATAGORY_NAME;
    }

    /**
     * Reads TARGET_DATE, the one exam field whose accessor name differs from the field name.
     */
    public String getEXAM_TARGET_DATE() {
        return TARGET_DATE;
    }

    public void setEXAM_TARGET_DATE(String EXAM_TARGET_DATE) {
        this.TARGET_DATE = EXAM_TARGET_DATE;
    }

    /**
     * Set by both the section constructor and the single-int constructor, so a value here does not
     * by itself show which shape built the object.
     */
    public int getSECTION_QUE_TYPE_ID() {
        return SECTION_QUE_TYPE_ID;
    }

    public void setSECTION_QUE_TYPE_ID(int SECTION_QUE_TYPE_ID) {
        this.SECTION_QUE_TYPE_ID = SECTION_QUE_TYPE_ID;
    }

    /**
     * One of four separate exam-id fields (EXAM_EXAM_ID, SECTION_EXAM_ID, SUB_SECTION_EXAM_ID,
     * QUE_EXAM_ID). Each getter reads only its own, so on a section row this one returns 0.
     */
    public int getEXAM_EXAM_ID() {
        return EXAM_EXAM_ID;
    }

    public void setEXAM_EXAM_ID(int EXAM_EXAM_ID) {
        this.EXAM_EXAM_ID = EXAM_EXAM_ID;
    }

    /**
     * Filled from the section constructor's seventh argument; 0 on other shapes.
     */
    public int getSECTION_EXAM_ID() {
        return SECTION_EXAM_ID;
    }

    public void setSECTION_EXAM_ID(int SECTION_EXAM_ID) {
        this.SECTION_EXAM_ID = SECTION_EXAM_ID;
    }

    /**
     * Filled from the sub-section constructor's last argument.
     */
    public int getSUB_SECTION_EXAM_ID() {
        return SUB_SECTION_EXAM_ID;
    }

    public void setSUB_SECTION_EXAM_ID(int SUB_SECTION_EXAM_ID) {
        this.SUB_SECTION_EXAM_ID = SUB_SECTION_EXAM_ID;
    }


    /**
     * Duration is an int set only by the exam constructor or this setter; no unit conversion
     * happens here.
     */
    public int getEXAM_DURATION() {
        return EXAM_DURATION;
    }

    public void setEXAM_DURATION(int EXAM_DURATION) {
        this.EXAM_DURATION = EXAM_DURATION;
    }

    /**
     * Null on every shape except sections unless set explicitly.
     */
    public String getQUE_TYPE() {
        return QUE_TYPE;
    }

    public void setQUE_TYPE(String QUE_TYPE) {
        this.QUE_TYPE = QUE_TYPE;
    }

    /**
     * The question's id, distinct from QUE_NUMBER, which is its displayed or ordering number.
     */
    public int getQUE_ID() {
        return QUE_ID;
    }

    public void setQUE_ID(int QUE_ID) {
        this.QUE_ID = QUE_ID;
    }

    public String getQUE_QUESTION() {
        return QUE_QUESTION;
    }

    public void setQUE_QUESTION(String QUE_QUESTION) {
        this.QUE_QUESTION = QUE_QUESTION;
    }

    public int getQUE_NUMBER() {
        return QUE_NUMBER;
    }

    public void setQUE_NUMBER(int QUE_NUMBER) {
        this.QUE_NUMBER = QUE_NUMBER;
    }

    public String getQUE_DIFFICULTY_LEVEL() {
        return QUE_DIFFICULTY_LEVEL;
    }

    public void setQUE_DIFFICULTY_LEVEL(String QUE_DIFFICULTY_LEVEL) {
        this.QUE_DIFFICULTY_LEVEL = QUE_DIFFICULTY_LEVEL;
    }

    public String getQUE_EXAPLANATION() {
        return QUE_EXAPLANATION;
    }

    public void setQUE_EXAPLANATION(String QUE_EXAPLANATION) {
        this.QUE_EXAPLANATION = QUE_EXAPLANATION;
    }

    public int getQUE_TOPIC_ID() {
        return QUE_TOPIC_ID;
    }

    public void setQUE_TOPIC_ID(int QUE_TOPIC_ID) {
        this.QUE_TOPIC_ID = QUE_TOPIC_ID;
    }

    /**
     * The ACPECT spelling in this getter and its setter still reads and writes QUE_ASPECT_ID; only
     * the method names differ from the field.
     */
    public int getQUE_ACPECT_ID() {
        return QUE_ASPECT_ID;
    }

    public void setQUE_ACPECT_ID(int QUE_ACPECT_ID) {
        this.QUE_ASPECT_ID = QUE_ACPECT_ID;
    }

    public String getQUE_ANS_OPTION_A() {
        return QUE_ANS_OPTION_A;
    }

    public void setQUE_ANS_OPTION_A(String QUE_ANS_OPTION_A) {
        this.QUE_ANS_OPTION_A = QUE_ANS_OPTION_A;
    }

    public String getQUE_ANS_OPTION_B() {
        return QUE_ANS_OPTION_B;
    }

    public void setQUE_ANS_OPTION_B(String QUE_ANS_OPTION_B) {
        this.QUE_ANS_OPTION_B = QUE_ANS_OPTION_B;
    }

    public String getQUE_ANS_OPTION_C() {
        return QUE_ANS_OPTION_C;
    }

    public void setQUE_ANS_OPTION_C(String QUE_ANS_OPTION_C) {
        this.QUE_ANS_OPTION_C = QUE_ANS_OPTION_C;
    }

    public String getQUE_ANS_OPTION_D() {
        return QUE_ANS_OPTION_D;
    }

    public void setQUE_ANS_OPTION_D(String QUE_ANS_OPTION_D) {
        this.QUE_ANS_OPTION_D = QUE_ANS_OPTION_D;
    }

    public String getQUE_ANS_OPTION_E() {
        return QUE_ANS_OPTION_E;
    }

    public void setQUE_ANS_OPTION_E(String QUE_ANS_OPTION_E) {
        this.QUE_ANS_OPTION_E = QUE_ANS_OPTION_E;
    }

    public String getQUE_ANS_OPTION_F() {
        return QUE_ANS_OPTION_F;
    }

    public void setQUE_ANS_OPTION_F(String QUE_ANS_OPTION_F) {
        this.QUE_ANS_OPTION_F = QUE_ANS_OPTION_F;
    }

    public String getQUE_ANS_OPTION_G() {
        return QUE_ANS_OPTION_G;
    }

    public void setQUE_ANS_OPTION_G(String QUE_ANS_OPTION_G) {
        this.QUE_ANS_OPTION_G = QUE_ANS_OPTION_G;
    }

    public String getQUE_ANS_OPTION_H() {
        return QUE_ANS_OPTION_H;
    }

    public void setQUE_ANS_OPTION_H(String QUE_ANS_OPTION_H) {
        this.QUE_ANS_OPTION_H = QUE_ANS_OPTION_H;
    }

    public String getQUE_ANS_OPTION_I() {
        return QUE_ANS_OPTION_I;
    }

    public void setQUE_ANS_OPTION_I(String QUE_ANS_OPTION_I) {
        this.QUE_ANS_OPTION_I = QUE_ANS_OPTION_I;
    }

    public String getQUE_ANS_OPTION_J() {
        return QUE_ANS_OPTION_J;
    }

    public void setQUE_ANS_OPTION_J(String QUE_ANS_OPTION_J) {
        this.QUE_ANS_OPTION_J = QUE_ANS_OPTION_J;
    }

    public String getQUE_FILL_1() {
        return QUE_FILL_1;
    }

    public void setQUE_FILL_1(String QUE_FILL_1) {
        this.QUE_FILL_1 = QUE_FILL_1;
    }

    public String getQUE_FILL_2() {
        return QUE_FILL_2;
    }

    public void setQUE_FILL_2(String QUE_FILL_2) {
        this.QUE_FILL_2 = QUE_FILL_2;
    }

    public String getQUE_FILL_3() {
        return QUE_FILL_3;
    }

    public void setQUE_FILL_3(String QUE_FILL_3) {
        this.QUE_FILL_3 = QUE_FILL_3;
    }

    public String getQUE_FILL_4() {
        return QUE_FILL_4;
    }

    public void setQUE_FILL_4(String QUE_FILL_4) {
        this.QUE_FILL_4 = QUE_FILL_4;
    }

    public String getQUE_FILL_5() {
        return QUE_FILL_5;
    }

    public void setQUE_FILL_5(String QUE_FILL_5) {
        this.QUE_FILL_5 = QUE_FILL_5;
    }

    /**
     * The correct answer is stored as a String; comparing it with the options or fill slots is the
     * caller's job.
     */
    public String getQUE_CORRECT() {
        return QUE_CORRECT;
    }

    public void setQUE_CORRECT(String QUE_CORRECT) {
        this.QUE_CORRECT = QUE_CORRECT;
    }

    /**
     * Returns the stored float unchanged, including any fraction given to the constructor.
     */
    public float getQUE_MARKS() {
        return QUE_MARKS;
    }

    /**
     * Takes an int and widens it to float. A value set here is always whole, for example 2 becomes
     * 2.0f, while the constructor can store 2.5f.
     */
    public void setQUE_MARKS(int QUE_MARKS) {
        this.QUE_MARKS = QUE_MARKS;
    }

    public float getQUE_NAGETIVE_MARKS() {
        return QUE_NAGETIVE_MARKS;
    }

    /**
     * Same int-to-float widening as setQUE_MARKS, so fractional negative marks can only arrive
     * through the question constructor.
     */
    public void setQUE_NAGETIVE_MARKS(int QUE_NAGETIVE_MARKS) {
        this.QUE_NAGETIVE_MARKS = QUE_NAGETIVE_MARKS;
    }

    /**
     * The attachment and study attachment are independent strings; either may be null on a
     * question.
     */
    public String getQUE_ATTACHMENT() {
        return QUE_ATTACHMENT;
    }

    public void setQUE_ATTACHMENT(String QUE_ATTACHMENT) {
        this.QUE_ATTACHMENT = QUE_ATTACHMENT;
    }

    public String getQUE_STUDY_ATTACH() {
        return QUE_STUDY_ATTACH;
    }

    public void setQUE_STUDY_ATTACH(String QUE_STUDY_ATTACH) {
        this.QUE_STUDY_ATTACH = QUE_STUDY_ATTACH;
    }

    /**
     * Returned as the String given, with no parsing into the int used by section rows.
     */
    public String getQUE_SECTION_ID() {
        return QUE_SECTION_ID;
    }

    public void setQUE_SECTION_ID(String QUE_SECTION_ID) {
        this.QUE_SECTION_ID = QUE_SECTION_ID;
    }

    public String getQUE_SUB_SECTION_ID() {
        return QUE_SUB_SECTION_ID;
    }

    public void setQUE_SUB_SECTION_ID(String QUE_SUB_SECTION_ID) {
        this.QUE_SUB_SECTION_ID = QUE_SUB_SECTION_ID;
    }

    public int getQUE_EXAM_ID() {
        return QUE_EXAM_ID;
    }

    public void setQUE_EXAM_ID(int QUE_EXAM_ID) {
        this.QUE_EXAM_ID = QUE_EXAM_ID;
    }

    public String getQUE_TOPIC_NAME() {
        return QUE_TOPIC_NAME;
    }

    public void setQUE_TOPIC_NAME(String QUE_TOPIC_NAME) {
        this.QUE_TOPIC_NAME = QUE_TOPIC_NAME;
    }

    public String getQUE_ASPECT_NAME() {
        return QUE_ASPECT_NAME;
    }

    public void setQUE_ASPECT_NAME(String QUE_ASPECT_NAME) {
        this.QUE_ASPECT_NAME = QUE_ASPECT_NAME;
    }

    /**
     * Returns the raw end-date string, null unless set by the exam constructor or setENDDATE.
     */
    public String getENDDATE() {
        return ENDDATE;
    }

    public void setENDDATE(String ENDDATE) {
        this.ENDDATE = ENDDATE;
    }

    public String getSTARTDATE() {
        return STARTDATE;
    }

    public void setSTARTDATE(String STARTDATE) {
        this.STARTDATE = STARTDATE;
    }
}
