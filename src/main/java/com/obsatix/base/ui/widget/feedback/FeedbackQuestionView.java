/*
 * One answer row of a feedback form: it inflates a layout holding a radio button, a title and a
 * FeedbackEditView, and shows the text field only when the item expands. Tapping the row container
 * checks the radio, and a change to checked reports the item's key to the callback and enables the
 * field for expanding items, while unchecking disables it. setItem must run before the key, title
 * or expand state mean anything, and it leaves the field disabled until a later check.
 */
package com.obsatix.base.ui.widget.feedback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obsatix.base.function.entity.FeedbackQuestionItem;
import com.obsatix.base.ui.R;

public class FeedbackQuestionView extends FrameLayout {
    private TextView mTitle;
    /**
     * Gets the item's key when the row becomes checked or is tapped; may stay null.
     */
    private OnItemCheckedCallback mCallback;
    private RadioButton mRadioButton;
    private FeedbackEditView mEditView;
    /**
     * Copied from the item in setItem; null until then.
     */
    private String mKey;
    private FeedbackQuestionItem mItem;

    public FeedbackQuestionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public FeedbackQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FeedbackQuestionView(Context context) {
        super(context);
        initView(context);
    }

    public FeedbackQuestionView(Context context, FeedbackQuestionItem item) {
        super(context);
        initView(context);
        setItem(item);
    }

    private View mContainer;

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout as the frame's child, so the
        // lookups below search that layout.
        View view = inflater.inflate(R.layout.feedback_item_layout, this);
        mContainer = view.findViewById(R.id.feedback_radio_container);
        mRadioButton = (RadioButton) view.findViewById(R.id.feedback_radio);
        mTitle = (TextView) view.findViewById(R.id.feedback_item_text);
        mEditView = (FeedbackEditView) view.findViewById(R.id.feedback_item_expand);
        mContainer.setOnClickListener(onClickListener);
        mRadioButton.setOnCheckedChangeListener(onCheckChange);
    }

    /**
     * Fires only when the radio's state really changes, by a tap on it or through setItemCheck;
     * setChecked(true) on an already checked radio does not call it.
     */
    private CompoundButton.OnCheckedChangeListener onCheckChange = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {

                // Both are checked because the radio can change before setItem or
                // setOnItemCheckedCallback has run.
                if (mCallback != null && mItem != null) {
                    mCallback.onItemChecked(mItem.getKey());
                }

                // Non-expanding items keep their hidden field disabled.
                if (isExpand()) {
                    mEditView.setEnabled(true);
                }
            } else {
                mEditView.setEnabled(false);
            }
        }
    };

    /**
     * A tap on the container checks the radio, which runs onCheckChange if it was unchecked, and
     * then reports the key itself.
     */
    private OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            setItemCheck(true);
            if (mCallback != null && mItem != null) {
                mCallback.onItemChecked(mItem.getKey());
            }
        }
    };

    /**
     * A null item throws NullPointerException at getKey.
     */
    public void setItem(FeedbackQuestionItem item) {
        mItem = item;
        mKey = item.getKey();
        mTitle.setText(item.getTitle());
        if (item.isExpand()) {
            mEditView.setVisibility(View.VISIBLE);
        } else {
            mEditView.setVisibility(View.GONE);
        }
        // Starts disabled whatever the radio shows; only a later change to checked enables it.
        mEditView.setEnabled(false);
    }

    public void setItemCheck(boolean isCheck) {
        mRadioButton.setChecked(isCheck);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * False before any item is set.
     */
    public boolean isExpand() {
        return mItem != null ? mItem.isExpand() : false;
    }

    /**
     * Returns the typed text even when the field is hidden or disabled; an empty string if nothing
     * was typed.
     */
    public String getExpandContent() {
        return mEditView.getText().toString();
    }

    public String getKey() {
        return this.mKey;
    }

    public void setOnItemCheckedCallback(OnItemCheckedCallback callback) {
        mCallback = callback;
    }

    public interface OnItemCheckedCallback {
        public void onItemChecked(String key);
    }
}
