/*
 * Lets the user pick one of four security questions and then set, change or check its answer. The
 * integer from extra chooses both the mode and where the screen goes when it closes. The static
 * start methods put from and any optional extras in the intent. onCreate reads from for the title,
 * wires the answer field and button, then builds the question list, whose setup depends on from.
 * Modes 11 and 12 compare the input with the stored answer; every other mode saves the answer,
 * question text and index to KeyValueCache.
 */
package com.zennolix.privacy.free.module.applock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseTitleActivity;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.applock.adapter.QuestionAdapter;
import com.zennolix.privacy.free.module.browser.BookmarkActivity;
import com.zennolix.privacy.free.module.browser.BrowserDownloadActivity;
import com.zennolix.privacy.free.module.browser.webview.UrlUtils;
import com.zennolix.privacy.free.module.privacygallery.ui.PGMainActivity;

public class SecretQuestionActivity extends BaseTitleActivity {
  @BindView(R.id.root_view)
  View rootView;
  @BindView(R.id.tv_error_tip)
  TextView tvErrorTip;
  @BindView(R.id.et_answer)
  EditText etAnswer;
  @BindView(R.id.tv_sure)
  TextView tvSure;
  @BindView(R.id.recycler_view)
  RecyclerView recyclerView;

  @BindView(R.id.checkbox)
  CheckBox checkBox;
  @BindView(R.id.tv_tip)
  TextView tvTip;
  @BindView(R.id.tv_cur_question)
  TextView tvCurQuestion;
  @BindView(R.id.tv_bottom_desc)
  TextView tv_BottomDesc;
  /**
   * Mode selector read from the intent; verifyAnswer changes it from 11 to 10 at run time, so
   * later checks see the new mode.
   */
  public int from;
  /**
   * Passed on unchanged to the find-password page after a correct answer in mode 12; defaults to 0
   * when absent.
   */
  public int findPswFrom;
  public String packageName;
  /**
   * Index into the questions array, saved as a long under key_secret_ques_type; its default of 0
   * matches the first question shown.
   */
  private int questionIndex;
  private String currentQuestion;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_secret_question_layout);
    ButterKnife.bind(this);
    // Must run before setupQuestionPicker, which branches on from.
    readFromIntent(getIntent());
    setupAnswerListeners();

    setupQuestionPicker();
  }

  /**
   * Each start variant puts from into the intent; startForResult is the one whose caller receives
   * the RESULT_OK that modes 2, 3, 4 and 10 set.
   */
  public static void start(Context context, int from) {
    Intent intent = new Intent(context, SecretQuestionActivity.class);
    intent.putExtra("from", from);
    UrlUtils.setFromPage(intent, from);
    context.startActivity(intent);
  }

  public static void startWithFindPswFrom(Context context, int from, int findPswFrom) {
    Intent intent = new Intent(context, SecretQuestionActivity.class);
    intent.putExtra("from", from);
    intent.putExtra("findPswFrom", findPswFrom);
    UrlUtils.setFromPage(intent, from);
    context.startActivity(intent);
  }

  public static void startWithPackageName(Context context, int from, String packageName) {
    Intent intent = new Intent(context, SecretQuestionActivity.class);
    intent.putExtra("from", from);
    intent.putExtra("packageName", packageName);
    UrlUtils.setFromPage(intent, from);
    context.startActivity(intent);
  }

  public static void startForResult(Activity act, int from, int requestCode) {
    Intent intent = new Intent(act, SecretQuestionActivity.class);
    intent.putExtra("from", from);
    UrlUtils.setFromPage(intent, from);
    act.startActivityForResult(intent, requestCode);
  }

  private void setupQuestionPicker() {
    if (getIntent() != null) {
      try {
        packageName = getIntent().getStringExtra("packageName");
        findPswFrom = getIntent().getIntExtra("findPswFrom", 0);
      } catch (Exception e) {
      }
    }
    // The order here defines the stored index: saving with questions[2] selected writes 2, and
    // mode 11 or 12 later reads 2 back to show the same text.
    final String[] questions =
        new String[] { getString(R.string.secret_ques_1), getString(R.string.secret_ques_2),
            getString(R.string.secret_ques_3), getString(R.string.secret_ques_4) };
    QuestionAdapter adapter = new QuestionAdapter(this, questions);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(adapter);
    // INVISIBLE rather than GONE keeps the list's space in the layout while it is collapsed.
    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (checked) {
          recyclerView.setVisibility(View.VISIBLE);
        } else {
          recyclerView.setVisibility(View.INVISIBLE);
        }
      }
    });
    adapter.setItemClickListener(new QuestionAdapter.OnQuestionClickListener() {
      // currentQuestion only changes for an index inside the array, and unchecking the box
      // afterwards collapses the list through the listener above.
      @Override public boolean onQuestionClicked(int index) {
        questionIndex = index;
        if (index >= 0 && index < questions.length) {
          currentQuestion = questions[index];
        }
        checkBox.setText(currentQuestion);
        checkBox.setChecked(false);
        return false;
      }
    });

    currentQuestion = questions[0];
    checkBox.setText(currentQuestion);

    // Modes 11 and 12 show the stored question as fixed text and hide the picker; a stored index
    // outside 0 to 3 leaves the first question in place.
    if (from == 11 || from == 12) {
      tvTip.setVisibility(View.INVISIBLE);
      int index = (int) KeyValueCache.getInstance()
          .getLongOrDefault("key_secret_ques_type", 0L);
      if (index >= 0 && index < questions.length) {
        questionIndex = index;
        currentQuestion = questions[index];
        checkBox.setText(currentQuestion);
      }
      tvCurQuestion.setVisibility(View.VISIBLE);
      tvCurQuestion.setText(currentQuestion);
      checkBox.setVisibility(View.GONE);
      tv_BottomDesc.setVisibility(View.INVISIBLE);
    } else if (from != 10) {
      // Any mode other than 10, 11 and 12 gets a skip action in the title bar, which
      // onClickRightTxt handles.
      setRightTextRes(R.string.skip_setting);
    }
  }

  private void setupAnswerListeners() {
    etAnswer.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override public void afterTextChanged(Editable editable) {
        // The button is enabled for any non-empty text, including spaces only, although the saved
        // and compared answer is trimmed. Any edit also hides an earlier wrong-answer tip.
        tvSure.setEnabled(!TextUtils.isEmpty(editable.toString()));
        tvErrorTip.setVisibility(View.INVISIBLE);
      }
    });
    tvSure.setOnClickListener(this);
    rootView.setOnClickListener(this);
  }

  private void readFromIntent(Intent data) {
    if (data.hasExtra("from")) {
      from = data.getIntExtra("from", 0);
      if (from == 2) {
        setTitle(getString(R.string.security_msg));
      } else if (from == 0) {
        setTitle(getString(R.string.app_lock));
      } else if (from == 5) {
        setTitle(getString(R.string.pg_app_title));
      } else if (from == 3) {
        setTitle(getString(R.string.bookmark_manage));
      } else if (from == 4) {
        setTitle(getString(R.string.download_manager));
      } else if (from == 10) {
        setTitle(getString(R.string.set_secret_question));
      } else if (from == 11) {
        setTitle(getString(R.string.modify_secret_question));
      } else if (from == 12) {
        setTitle(getString(R.string.verify_secret_question));
      }
    }
  }

  /**
   * Skipping leaves without saving: modes 2, 3 and 4 report RESULT_OK, modes 0 and 5 open their
   * destination screens, and every case finishes.
   */
  @Override public void onClickRightTxt(View view) {
    super.onClickRightTxt(view);
    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_PSW_QUES_SKIP);
    if (from == 2
        || from == 3
        || from == 4) {
      setResult(Activity.RESULT_OK);
    } else if (from == 0) {
      //跳转applock页
      AppLockListActivity.launch(this, true);
    } else if (from == 5) {
      Intent gallery = new Intent(this, PGMainActivity.class);
      startActivity(gallery);
    }
    finish();
  }

  @Override public void onClick(View view) {
    super.onClick(view);
    switch (view.getId()) {
      case R.id.root_view:
        // Tapping outside collapses an open question list; in modes 11 and 12 the checkbox is
        // GONE, so this does nothing.
        if (checkBox.getVisibility() == View.VISIBLE && checkBox.isChecked()) {
          checkBox.setChecked(false);
        }
        break;
      case R.id.tv_sure:
        if (from == 11 || from == 12) {
          verifyAnswer();
        } else {
          saveAnswer();
        }
        break;
    }
  }

  private void verifyAnswer() {
    String answer = etAnswer.getText().toString().trim();
    // If no answer has been stored yet and the lookup gives null, the non-null input never matches
    // it.
    if (TextUtils.equals(answer,
        KeyValueCache.getInstance().getString("key_secret_ques_answer"))) {

      if (from == 12) {

        // In mode 12 a correct answer opens the find-password page while this screen is alive.
        if (isActivityAlive()) {
          AppLockSettingActivity
              .startFindPasswordPage(SecretQuestionActivity.this, findPswFrom, packageName,true);
          finish();
        }

      } else {
        // Mode 11 after a correct answer: the picker and tips come back and from becomes 10, so
        // the next confirm goes to saveAnswer and ends with RESULT_OK.
        tvTip.setVisibility(View.VISIBLE);
        tvCurQuestion.setVisibility(View.GONE);
        checkBox.setVisibility(View.VISIBLE);
        tv_BottomDesc.setVisibility(View.VISIBLE);
        from = 10;
      }
      // Clearing the field also disables the confirm button through the text watcher until a new
      // answer is typed.
      etAnswer.setText("");
    } else {
      tvErrorTip.setVisibility(View.VISIBLE);
    }
  }

  private void saveAnswer() {
    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_PSW_QUES_SET);
    String answer = etAnswer.getText().toString().trim();
    // The trimmed answer, the question text, the index and a set flag are written before any
    // navigation, so they are stored in every mode that reaches here.
    KeyValueCache.getInstance().putString("key_secret_ques_answer", answer);
    KeyValueCache.getInstance().putString("key_cur_secret_ques", currentQuestion);
    KeyValueCache.getInstance().putLong("key_secret_ques_type", questionIndex);
    KeyValueCache.getInstance().putBoolean("key_has_set_secret_ques", true);
    if (from == 0) {
      //跳转applock页
      AppLockListActivity.launch(this, true);
    } else if (from == 5) {
      //来自Gallery
      AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_PG_QUESTION_SET_SUC);
      Intent gallery = new Intent(this, PGMainActivity.class);
      startActivity(gallery);
    } else if (from == 3) {
      Intent marks = new Intent(this, BookmarkActivity.class);
      startActivity(marks);
    } else if (from == 4) {
      Intent download = new Intent(this, BrowserDownloadActivity.class);
      startActivity(download);
    } else if (from == 2 || from == 10) {
      // Mode 10, including a screen switched over from 11, hands RESULT_OK back only to a caller
      // that started it for a result.
      setResult(Activity.RESULT_OK);
    }
    finish();
  }

  /**
   * Back mirrors the skip action for modes 0, 2, 3, 4 and 5; other modes, such as 10, 11 and 12,
   * fall back to the default back handling.
   */
  @Override public void onBackPressed() {
    if (from == 2 || from == 3 ||
        from == 4) {
      setResult(Activity.RESULT_OK);
      finish();
    } else if (from == 0) {
      //跳转applock页
      AppLockListActivity.launch(this, true);
      finish();

    } else if (from == 5) {
      //来自Gallery
      Intent gallery = new Intent(this, PGMainActivity.class);
      startActivity(gallery);
      finish();

    } else {
      super.onBackPressed();
    }
  }
}
