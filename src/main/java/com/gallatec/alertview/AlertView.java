/*
 * Builds an iOS-like dialog as a view tree inflated from one of two layouts, and shows it by
 * adding it to the Activity's content frame rather than a separate window. The constructor fills
 * in the title, message and buttons, and wires every button to report its position and then
 * dismiss. It also loads the enter and leave animations chosen by the style. show() and dismiss()
 * add and remove the root view; the leave animation runs on the inner content while the parent is
 * told to keep drawing the removed root until that animation ends.
 */
package com.gallatec.alertview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.rndchina.duomeitaouser.R;

/**
 * 仿iOS的提示框和底部选择框
 * <p>
 * Not a Dialog: it is an overlay added to the Activity's content view, so BACK still reaches the
 * Activity, whose onKeyDown closes it. Alert is a box in the centre, ActionSheet a sheet at the
 * bottom. A button reports its index in destructive followed by others; cancel reports -1. Any
 * button closes the view. One instance can be shown again after it was dismissed.
 */
public class AlertView {
    public enum Style {
        ActionSheet, Alert
    }

    /**
     * The Activity's android.R.id.content frame; the view counts as shown exactly while rootView
     * is its child.
     */
    private final ViewGroup windowContent;
    private final ViewGroup rootView;
    /**
     * The inner box or sheet; only it animates, while the dimmed rootView appears and vanishes
     * through add and remove.
     */
    private final View contentContainer;
    private final Animation inAnim;
    private final Animation outAnim;
    private final OnItemClickListener onItemClickListener;
    private OnDismissListener onDismissListener;
    private boolean cancelable;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        boolean alert = style == Style.Alert;
        windowContent = (ViewGroup) ((Activity) context).getWindow().getDecorView()
                .findViewById(android.R.id.content);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated against windowContent only to get its layout params; attachToRoot false keeps
        // it detached until show().
        rootView = (ViewGroup) inflater.inflate(
                alert ? R.layout.alertview_alert : R.layout.alertview_actionsheet, windowContent, false);
        contentContainer = rootView.findViewById(R.id.alertview_content);
        setText((TextView) rootView.findViewById(R.id.alertview_title), title);
        setText((TextView) rootView.findViewById(R.id.alertview_msg), msg);

        // Alert puts cancel on the left of its row, ActionSheet at the bottom of its list.
        ViewGroup buttons = (ViewGroup) rootView.findViewById(R.id.alertview_buttons);
        if (alert) {
            addButton(inflater, buttons, cancel, -1);
        }
        // One counter runs across both arrays: with destructive {"Delete"} and others {"Copy",
        // "Share"} the buttons report 0, 1 and 2.
        int position = 0;
        if (destructive != null) {
            for (String s : destructive) {
                addButton(inflater, buttons, s, position++).setTextColor(0xFFFF3B30);
            }
        }
        if (others != null) {
            for (String s : others) {
                addButton(inflater, buttons, s, position++);
            }
        }
        if (!alert) {
            addButton(inflater, buttons, cancel, -1);
        }

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the dimmed area outside the box
                if (cancelable) {
                    dismiss();
                }
            }
        });
        int gravity = alert ? Gravity.CENTER : Gravity.BOTTOM;
        inAnim = AnimationUtils.loadAnimation(context, AlertAnimateUtil.getAnimationResource(gravity, true));
        outAnim = AnimationUtils.loadAnimation(context, AlertAnimateUtil.getAnimationResource(gravity, false));
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Ends the transition begun in dismiss(), so the parent stops drawing the removed
                // root.
                windowContent.endViewTransition(rootView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * A null text hides the view entirely, so a missing title or message takes no space.
     */
    private static void setText(TextView view, String text) {
        if (text == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
        }
    }

    private TextView addButton(LayoutInflater inflater, ViewGroup parent, String text, final int position) {
        TextView button = (TextView) inflater.inflate(R.layout.alertview_button, parent, false);
        button.setText(text);
        // Position -1 marks cancel, the only bold button.
        if (position == -1) {
            button.setTypeface(Typeface.DEFAULT_BOLD);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss(), so during the callback isShowing() is still
                // true.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(AlertView.this, position);
                }
                dismiss();
            }
        });
        parent.addView(button);
        return button;
    }

    /**
     * With true, a tap outside the box dismisses the view.
     */
    public AlertView setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public AlertView setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public boolean isShowing() {
        return windowContent.indexOfChild(rootView) >= 0;
    }

    public void show() {
        // A second show() while shown does nothing, so the view is never added twice.
        if (isShowing()) {
            return;
        }
        // Ends a leave animation that may still be drawing the view from the last dismiss.
        contentContainer.clearAnimation();
        // A dismiss whose leave animation is still running leaves rootView in the parent's
        // transition; ending it here lets the view be added again.
        windowContent.endViewTransition(rootView);
        windowContent.addView(rootView);
        contentContainer.startAnimation(inAnim);
    }

    /**
     * Removes the view at once (isShowing() is false on return) and calls the OnDismissListener;
     * the parent keeps drawing it until its leave animation ends.
     */
    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        // The animation and startViewTransition must come before removeView, so the removed root
        // stays drawn while the content animates out.
        contentContainer.startAnimation(outAnim);
        windowContent.startViewTransition(rootView);
        windowContent.removeView(rootView);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(this);
        }
    }
}
