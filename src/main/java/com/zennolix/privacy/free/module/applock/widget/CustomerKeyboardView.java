/*
 * A three-column grid of keys, supplied by KeyboardAdapter, that collects a PIN of at most four
 * digits. Each number or delete click edits the keys list. When an EditText is attached with
 * setEditText, each click also writes the joined digits into it. getText builds its result from
 * the same list, and clearInput empties both the list and the EditText.
 */
package com.zennolix.privacy.free.module.applock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CustomerKeyboardView extends RecyclerView implements KeyboardAdapter.OnKeyClickListener {

  private final KeyboardAdapter adapter;

  public CustomerKeyboardView(Context context) {
    this(context, null);
  }

  public CustomerKeyboardView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CustomerKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setLayoutManager(new GridLayoutManager(context, 3));
    adapter = new KeyboardAdapter(context);
    setAdapter(adapter);
    adapter.setOnKeyClickListener(this);
  }

  /**
   * Holds the entered digits in click order and is the only source of the typed value.
   */
  private List<String> keys = new ArrayList<>();

  private EditText editText;


  public void setEditText(EditText editText) {
    this.editText = editText;
  }

  @Override
  public void onNumberClick(String number) {
    // A fifth digit is ignored; with "1234" entered, another key click changes nothing.
    if (keys.size() < 4) {
      keys.add(number);
      if (editText != null) {
        editText.setText(getTransText(keys));
      }
    }
  }

  @Override
  public void onDeleteClick() {
    // Delete on empty input does nothing.
    if (keys.size() > 0) {
      keys.remove(keys.size() - 1);
      if (editText != null) {
        editText.setText(getTransText(keys));
      }
    }
  }

  /**
   * Joins the digits in order, for example ["4","0","7"] becomes "407"; an empty list gives "".
   */
  private String getTransText(List<String> keys) {
    if (keys.size() > 0) {
      StringBuilder builder = new StringBuilder();
      for (int i = 0; i < keys.size(); i++) {
        builder.append(keys.get(i));
      }
      return builder.toString();
    }
    return "";
  }

  /**
   * Built from the keys list rather than the EditText, so it works when no EditText is attached.
   */
  public String getText() {
    return keys.size() > 0 ? getTransText(keys) : "";
  }

  public void clearInput() {
    keys.clear();
    if (editText != null) {
      editText.setText("");
    }
  }

  @Override
  public void setEnabled(boolean isEnabled) {
    super.setEnabled(isEnabled);
    // Guards the case where this runs during the superclass constructor, before the adapter is
    // created.
    if (adapter != null) {
      adapter.setEnabled(isEnabled);
    }
  }
}
