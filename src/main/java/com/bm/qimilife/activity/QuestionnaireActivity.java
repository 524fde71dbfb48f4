/*
 * Walks the user through a satisfaction questionnaire one question at a time and posts all the
 * answers in a single request. getQuestionData loads every question into mList once. Num, which is
 * 1-based, picks the current question, and getNewData rebuilds the shared option list for it;
 * onItemClick then marks options through each one's state field. Each press of the next button
 * checks the current question, appends its answers to jsonArray and advances Num. The press made
 * on the last question, while the button shows the submit label, sends jsonArray through submit.
 * Questions of otype "3" show a free-text box instead of the option list.
 */
package com.bm.qimilife.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.qimilife.R;
import com.bm.qimilife.adapter.QuestionnaireAdapter;
import com.bm.qimilife.bean.BaseData;
import com.bm.qimilife.bean.QuestionBean;
import com.bm.qimilife.bean.QuestionnaireBean;
import com.bm.qimilife.bean.Token;
import com.bm.qimilife.http.ApiClient;
import com.bm.qimilife.utils.Tools;
import com.bm.qimilife.utils.WitchType;
import com.bm.qimilife.views.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class QuestionnaireActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView iv_back;
    private TextView tv_title, tv_number, tv_totle, tv_titleNum, tv_titleContent;
    private ListView lv_question;
    private Button btn_next;
    private EditText et_feedback;

    private QuestionnaireAdapter adapter;
    /**
     * Holds the options of the current question only. The adapter is built over this object, so it
     * is cleared and refilled rather than replaced. A state of "1" marks an option as chosen.
     */
    private List<QuestionBean> list = new ArrayList<QuestionBean>();
    /**
     * Every question of the questionnaire, in display order; the one on screen is at index Num -
     * 1.
     */
    private List<QuestionnaireBean> mList = new ArrayList<QuestionnaireBean>();
    private String[] Title;
    /**
     * Num is the 1-based number of the current question and never goes past Totle. checkedNum
     * stays -1 until an option of the current question is clicked. currentSelected is the row a
     * single-choice question last marked, and it is reset to 0 for each question.
     */
    private int Totle, Num = 1, index = 0, checkedNum = -1, currentSelected = 0;
    /**
     * Collects answers across all questions, one object per chosen option or per text answer, and
     * submit sends it as a single string.
     */
    private JSONArray jsonArray = new JSONArray();
    /**
     * itemid is the id of the current free-text question. questionnaireId is taken from the first
     * loaded question and sent with every answer.
     */
    private String itemid, questionnaireId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back_operate);
        tv_title = (TextView) findViewById(R.id.tv_top_title);
        lv_question = (ListView) findViewById(R.id.lv_question);
        btn_next = (Button) findViewById(R.id.btn_next);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_totle = (TextView) findViewById(R.id.tv_totle);
        tv_titleNum = (TextView) findViewById(R.id.tv_titleNum);
        tv_titleContent = (TextView) findViewById(R.id.tv_titleContent);
        et_feedback = (EditText) findViewById(R.id.et_feedback);
    }

    @Override
    public void init() {
        tv_title.setText("满意调查");
        btn_next.setText("下一题");
        tv_number.setText(Num + "");
        getQuestionData();
    }

    @Override
    public void addListeners() {
        iv_back.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        lv_question.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                currentSelected = 0;
                // Choice questions need a clicked option, while text questions (otype "3") need
                // non-blank feedback instead. Both checks read the question at index Num - 1.
                if (checkedNum == -1 && !mList.get(Num - 1).item.otype.equals("3")) {
                    showToast("填写答案才能进入下一题哦");
                } else if (mList.get(Num - 1).item.otype.equals("3") && Tools.isNull(et_feedback.getText().toString().trim())) {
                    showToast("填写答案才能进入下一题哦");
                } else {
                    // Every option whose state is "1" becomes its own answer, so a multiple-choice
                    // question can add several objects to jsonArray.
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).state.equals("1")) {
                                JSONObject answer = new JSONObject();
                                try {
                                    answer.put("optionId", list.get(i).id);
                                    answer.put("itemId", list.get(i).itemId);
                                    answer.put("questionnaireId", questionnaireId);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                jsonArray.put(answer);
                            }
                        }
                    } else if (list != null && list.size() == 0) {
                        JSONObject answer = new JSONObject();
                        try {
                            answer.put("optionId", "");
                            answer.put("itemId", itemid);
                            answer.put("questionnaireId", questionnaireId);
                            answer.put("content", et_feedback.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsonArray.put(answer);
                    }

                    // Submission happens only on the press after the label has switched, on the
                    // last question. With Totle = 3: on question 2 the label becomes the submit
                    // text and Num moves to 3; the next press calls submit and Num stays at 3.
                    if (btn_next.getText().toString().equals("提交") && Num == Totle)
                        submit();
                    if (Num == (Totle - 1)) {
                        btn_next.setText("提交");
                    }
                    if (Num < Totle) {
                        Num += 1;
                    }
                    // The next question, and the last one shown again after a submit, start unanswered.
                    checkedNum = -1;
                    // Num is at most Totle here, so the current question is always redrawn,
                    // including question Totle after a submit.
                    if (Num < Totle || Num == Totle) {
                        tv_number.setText(Num + "");
                        tv_titleNum.setText(Num + ".(单选)");
                        tv_titleContent.setText(Title[Num - 1]);
                        getNewData();
                    }
                }
                break;
            case R.id.iv_back_operate:
                showDialog();
                break;
        }
    }

    /**
     * Downloads the questionnaire behind a progress dialog, with no parameters, then sets up the
     * first question. Next and item clicks index mList and use adapter, Title and Totle, so they
     * rely on this load having filled them.
     */
    private <T> void getQuestionData() {
        mDialogHelper.startProgressDialog();
        mDialogHelper.setDialogMessage("下载调查问卷中...");
        ApiClient.getCustomApiClient(QuestionnaireActivity.this, QuestionnaireBean.class).customPostMethod("/questionnaireapi/getQuestionnaire", null, new retrofit.Callback<BaseData<T>>() {
            @Override
            public void failure(RetrofitError error) {
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void success(BaseData baseData, Response response) {
                mDialogHelper.stopProgressDialog();
                if (baseData.status.equals("1")) {
                    if (baseData.data != null && baseData.data.list != null && baseData.data.list.size() > 0) {
                        mList.addAll(baseData.data.list);
                        Totle = mList.size();
                        // With a single question, the first press of the button has to submit, so
                        // the label is set now.
                        if (Totle == 1) btn_next.setText("提交");
                        Title = new String[Totle];
                        // The first question's questionnaireId is used for the whole submission.
                        questionnaireId = mList.get(0).item.questionnaireId;

                        for (int i = 0; i < Totle; i++) {
                            Title[i] = mList.get(i).item.title;
                        }
                        tv_totle.setText("/" + Totle);
                        tv_titleContent.setText(Title[Num - 1]);
                        tv_titleNum.setText(Num + ".(" + WitchType.getQuestionType(mList.get(Num - 1).item.otype) + ")");

                        // Builds the option list for question Num, which is 1 at this point, the
                        // same way getNewData does for later questions.
                        for (int i = 0; i < mList.get(Num - 1).option.size(); i++) {
                            QuestionBean bean = new QuestionBean();
                            bean.content = mList.get(Num - 1).option.get(i).optionValue;
                            bean.id = mList.get(Num - 1).option.get(i).id;
                            bean.itemId = mList.get(Num - 1).option.get(i).itemId;
                            list.add(bean);
                        }
                        adapter = new QuestionnaireAdapter(QuestionnaireActivity.this, list);
                        lv_question.setAdapter(adapter);

                        // Type "3" is free text: the list is hidden, the edit box is shown, and
                        // the item id is kept for the text answer.
                        if (mList.get(Num - 1).item.otype.equals("3")) {
                            lv_question.setVisibility(View.GONE);
                            et_feedback.setVisibility(View.VISIBLE);
                            itemid = mList.get(Num - 1).item.id;
                        } else {
                            lv_question.setVisibility(View.VISIBLE);
                            et_feedback.setVisibility(View.GONE);
                        }
                    } else {
                        // No questions: nothing to answer or submit.
                        showToast("暂无数据");
                        btn_next.setEnabled(false);
                    }
                } else
                    showToast(baseData.msg);
            }
        });
    }

    /**
     * Shows question Num after onClick has advanced it. It clears the options and the typed text,
     * copies the new question's options into the same list, and notifies the adapter created in
     * getQuestionData, which must already exist. Visibility follows the same otype "3" rule as the
     * first question.
     */
    private void getNewData() {
        list.clear();
        et_feedback.setText("");
        for (int i = 0; i < mList.get(Num - 1).option.size(); i++) {
            QuestionBean bean = new QuestionBean();
            bean.content = mList.get(Num - 1).option.get(i).optionValue;
            bean.id = mList.get(Num - 1).option.get(i).id;
            bean.itemId = mList.get(Num - 1).option.get(i).itemId;
            list.add(bean);
        }
        adapter.notifyDataSetChanged();
        tv_titleNum.setText(Num + ".(" + WitchType.getQuestionType(mList.get(Num - 1).item.otype) + ")");
        if (mList.get(Num - 1).item.otype.equals("3")) {
            lv_question.setVisibility(View.GONE);
            et_feedback.setVisibility(View.VISIBLE);
            itemid = mList.get(Num - 1).item.id;
        } else {
            lv_question.setVisibility(View.VISIBLE);
            et_feedback.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mList.get(Num - 1).item.otype.equals("1")) {
            // Clicking the row already held in currentSelected changes nothing, except for row 0.
            // currentSelected starts at 0 with no row marked, so the first click on row 0 must
            // mark it explicitly and clear the rest.
            if (currentSelected == position) {
                if (currentSelected == 0) {
                    list.get(0).state = "1";
                    for (int i = 1; i < list.size(); i++) {
                        list.get(i).state = "0";
                    }
                    adapter.notifyDataSetChanged();
                    checkedNum = position;
                }
                return;
            } else {
                // Moves the choice. For example, with row 0 held, a click on row 2 sets row 0 to
                // "0", row 2 to "1" and currentSelected to 2.
                list.get(currentSelected).state = "0";
                currentSelected = position;
                list.get(position).state = "1";
                adapter.notifyDataSetChanged();
            }
        } else if (mList.get(Num - 1).item.otype.equals("2")) {
            if (list.get(position).state.equals("0")) {
                list.get(position).state = "1";
                adapter.notifyDataSetChanged();
            } else {
                list.get(position).state = "0";
                adapter.notifyDataSetChanged();
            }
        }
        // Any click that reaches here records the row, which is what lets the next button pass its
        // check.
        checkedNum = position;
    }

    /**
     * Posts the current token, the questionnaire id and the serialized jsonArray. On status "1",
     * the token returned by the server replaces the current one before the thank-you dialog
     * appears. Other statuses show the server message, and a network failure only closes the
     * progress dialog.
     */
    private <T> void submit() {
        mDialogHelper.startProgressDialog();
        mDialogHelper.setDialogMessage("答案上传中...");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("oldToken", Token.getCurrentToken());
        params.put("questionnaireId", questionnaireId);
        params.put("params", jsonArray.toString());
        ApiClient.getCustomApiClient(this, null).customPostMethod("/questionnaireapi/postQuestionnaireResult", params, new retrofit.Callback<BaseData<T>>() {
            @Override
            public void failure(RetrofitError error) {
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void success(BaseData baseData, Response response) {
                mDialogHelper.stopProgressDialog();
                if (baseData != null) {
                    if (baseData.status.equals("1")) {
                        Token.setCurrentToken(baseData.Token);
                        showFinalDialog();
                    } else {
                        showToast(baseData.msg);
                    }
                } else {
                    showToast("数据异常");
                }
            }
        });
    }

    /**
     * Confirms leaving partway through. OK closes the activity without sending the collected
     * answers, and cancel keeps the user on the current question.
     */
    private void showDialog() {
        final CustomDialog dialog = new CustomDialog(QuestionnaireActivity.this, R.style.custom_dialog_style, R.layout.custom_common_dialoga_layout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        ((TextView) dialog.findViewById(R.id.tv_warn_txt)).setText("千米生活");
        ((TextView) dialog.findViewById(R.id.tv_dialog_content)).setText("就要完成并获取100个积分奖励了，你确认终止并返回？");
        ((TextView) dialog.findViewById(R.id.tv_ok)).setText("确定");
        dialog.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * A single-button thank-you dialog shown after a successful submit. The cancel button and the
     * divider view are hidden, and OK closes the activity.
     */
    private void showFinalDialog() {
        final CustomDialog dialog = new CustomDialog(QuestionnaireActivity.this, R.style.custom_dialog_style, R.layout.custom_common_dialoga_layout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        ((TextView) dialog.findViewById(R.id.tv_warn_txt)).setText("千米生活");
        ((TextView) dialog.findViewById(R.id.tv_dialog_content)).setText("感谢提交满意调查！100个积分立刻奉上。");
        ((TextView) dialog.findViewById(R.id.tv_ok)).setText("确定");
        dialog.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        dialog.findViewById(R.id.view).setVisibility(View.GONE);
        dialog.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
