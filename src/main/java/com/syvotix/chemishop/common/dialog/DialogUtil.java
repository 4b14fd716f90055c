/*
 * Builds and immediately shows ready-made dialogs and a popup picker from static helpers. Every
 * helper except the guide dialog and the loop popup first wraps the context with ViewCompat's
 * light theme wrapper. Date and number pickers pass the chosen values to a caller callback, and
 * alert-style dialogs forward button taps to DialogInterface listeners. CustomAlertDialogBuilder
 * keeps its button setup to itself and wires the buttons only inside show(), so its dialogs stay
 * open after a tap unless the listener closes them. The loop-select popup lives in one static
 * field shared by showLoopSelectDialog and dismissLoopSelectDialog, and it reports its events
 * through OnConfirmAndCancelListener.
 */
package com.syvotix.chemishop.common.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.dialog.loopPicker.LoopView;
import com.syvotix.chemishop.common.dialog.loopPicker.OnItemSelectedListener;
import com.syvotix.chemishop.common.widght.AlertDialogEx;
import com.syvotix.chemishop.common.widght.ViewCompat;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 对话框相关的函数工具类
 */
public class DialogUtil {
    /**
     * The loop-select popup showing now, made by each call on its own screen and let go when it
     * closes, so dismissLoopSelectDialog can close whichever one is showing.
     */
    private static PopupWindow popupWindow;

    /**
     * 显示日期选择器
     *
     * @param context
     * @param title           标题
     * @param date            日期对象数组,年、月、日
     * @param allowOverToday  是否允许选择的日期超过今天
     * @param datePickHandler 日期选择回调
     */
    public static void showDatePicker(final Context context, CharSequence title, int[] date, boolean allowOverToday, final OnDatePickListener datePickHandler) {

        // date must hold at least three entries: year, a 1-based month and day. The picker takes a
        // 0-based month, so date[1] - 1 is passed; for example {Y, 12, 5} opens on month index 11.
        DatePickerDialogEx dialog = new DatePickerDialogEx(ViewCompat.getLightContextThemeWrapper(context),
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int month, int day) {

                        // The picker reports a 0-based month and one is added back, so the
                        // callback sees 1 to 12. A null handler means the pick is simply ignored.
                        if (datePickHandler != null) {
                            datePickHandler.onPicked(year, month + 1, day);
                        }

                    }
                }, date[0], date[1] - 1, date[2]);

        // The allowed range is centred on today with the month turned back to 1-based. On day 10
        // of the third month of year Y, the limits passed to DatePickerDialogEx are (Y+15, 3, 10)
        // and (Y-15, 3, 10).
        Calendar calendar = Calendar.getInstance(Locale.CHINA);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        dialog.setMaxDate(year + 15, month, day);
        dialog.setMinDate(year - 15, month, day);
        dialog.allowOverToday(allowOverToday);
        dialog.setTitle(title);
        dialog.show();
    }

    /**
     * 日期选择回调
     */
    public interface OnDatePickListener {
        /**
         * month is 1-based, already converted from the picker's 0-based value in showDatePicker.
         */
        void onPicked(int year, int month, int day);
    }

    /**
     * 显示导览对话框
     *
     * @param context
     * @param res     资源
     */
    public static void showGuideDialog(final Context context, final int res) {
        // Built on the raw context with no light theme wrapper. The no-title style is forced onto
        // the dialog's theme before setContentView, so the inflated layout shows without a title
        // bar.
        final Dialog dialog = new Dialog(context);
        dialog.getContext().getTheme().applyStyle(android.R.style.Theme_NoTitleBar, true);
        View view = LayoutInflater.from(context).inflate(res, null);
        // A touch-down anywhere on the guide view closes the dialog and consumes the event, while
        // other actions return false and pass on. Together with setCanceledOnTouchOutside(true), a
        // tap inside or outside closes it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean ret = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dialog.dismiss();
                    ret = true;
                }
                return ret;
            }
        });

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        // With a transparent window background, only the inflated layout is visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * 显示一个提示对话框的对话框
     *
     * @param context
     * @param title
     * @param body
     */
    public static void showPromptDialog(Context context, String title, String body, String postiveText) {
        // A null context shows nothing and returns without error.
        if (context != null) {
            AlertDialogEx.Builder builder = new AlertDialogEx.Builder(ViewCompat.getLightContextThemeWrapper(context));
            builder.setTitle(title);
            builder.setMessage(body);
            // The positive button has no listener, so tapping it gives the caller no callback.
            builder.setPositiveButton(postiveText, null);
            builder.create().show();
        }
    }

    /**
     * 显示一个提示对话框的对话框
     *
     * @param context
     * @param body
     */
    public static void showPromptDialogWithIKnown(Context context, String body) {
        // Only a message is set, and this method adds no button.
        if (context != null) {
            AlertDialogEx.Builder builder = new AlertDialogEx.Builder(ViewCompat.getLightContextThemeWrapper(context));
            builder.setMessage(body);
            builder.create().show();
        }
    }

    /**
     * 显示数字选择对话框
     *
     * @param context
     * @param defVal  默认值
     * @param min     最小值
     * @param max     最大值
     */
    public static void showNumberPickerDialog(Context context, int defVal,
                                              int min, int max,
                                              NumberPickerDialog.OnNumberSetListener onNumberSetListener) {
        // defVal is given at construction and the range is applied afterwards, before show().
        NumberPickerDialog numberPickerDialog = new NumberPickerDialog(ViewCompat.getLightContextThemeWrapper(context), defVal);
        numberPickerDialog.setRange(min, max);
        numberPickerDialog.setOnNumberSetListener(onNumberSetListener);
        numberPickerDialog.show();
    }

    /**
     * 显示带特殊范围的数字选择对话框
     *
     * @param context
     * @param defVal         默认值
     * @param min            最小值
     * @param max            最大值
     * @param specialMin     指定开区间最小值
     * @param specialMaxVaule  指定开区间最大值
     * @param exceptRange 开区间范围
     */
    public static void showSpecialNumberPickerDialog(Context context, int defVal,
                                                     int min, int max, int specialMin,
                                                     int specialMaxVaule, boolean exceptRange,
                                                     NumberPickerDialog.OnNumberSetListener onNumberSetListener) {
        NumberPickerDialog numberPickerDialog = new NumberPickerDialog(ViewCompat.getLightContextThemeWrapper(context), defVal);
        // The outer bounds, the special range and the exceptRange flag go to NumberPickerDialog in
        // one call before the listener is attached and the dialog shown.
        numberPickerDialog.setSpecialRange(min, max, specialMin, specialMaxVaule, exceptRange);
        numberPickerDialog.setOnNumberSetListener(onNumberSetListener);
        numberPickerDialog.show();
    }

    /**
     * 自定义对话框
     *
     * @param context
     * @param inflaterView 嵌入的视图
     * @param title        标题
     * @param positive     确定
     * @param negative     取消
     * @param ok           确定对应的事件
     * @param cancel       取消对应的事件
     */
    public static void showCustomDialog(Context context, View inflaterView, CharSequence title, CharSequence positive, CharSequence negative, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        // Nothing is shown if either the context or the view is null. Because the buttons go
        // through CustomAlertDialogBuilder, a tap calls ok or cancel without closing the dialog,
        // so the listener must dismiss it through the DialogInterface it receives. With a null
        // listener, the button keeps the dialog's own handling and closes it.
        if (context != null && inflaterView != null) {
            CustomAlertDialogBuilder builder = new CustomAlertDialogBuilder(ViewCompat.getLightContextThemeWrapper(context));
            builder.setTitle(title);
            builder.setView(inflaterView);
            builder.setPositiveButton(positive, ok);
            builder.setNegativeButton(negative, cancel);
            // Touches outside do not cancel, so the dialog closes through its buttons or the back
            // key.
            builder.setCanceledOnTouchOutside(false);
            builder.show();
        }
    }

    /**
     * 自定义CustomTextDialog对话框
     *
     * @param context
     * @param title    标题
     * @param msg      内容
     * @param positive 确定
     * @param negative 取消
     * @param ok       确定对应的事件
     * @param cancel   取消对应的事件
     */
    public static void showCustomTextDialog(Context context, CharSequence title, CharSequence msg, CharSequence positive, CharSequence negative, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        // Works like showCustomDialog but with a text message instead of a view, so only the
        // context is checked for null.
        if (context != null) {
            CustomAlertDialogBuilder builder = new CustomAlertDialogBuilder(ViewCompat.getLightContextThemeWrapper(context));
            builder.setTitle(title);
            builder.setMessage(msg);
            builder.setPositiveButton(positive, ok);
            builder.setNegativeButton(negative, cancel);
            builder.setCanceledOnTouchOutside(false);
            builder.show();
        }
    }

    /**
     * 显示单选列表对话框
     *
     * @param context
     * @param title    标题
     * @param items    内容
     * @param which    选择项
     * @param listener 事件监听器
     * @param negative 取消按钮的内容
     */
    public static void showSelectDialog(Context context, String title, String[] items, int which, DialogInterface.OnClickListener listener, String negative) {
        if (context != null) {
            AlertDialogEx.Builder builder = new AlertDialogEx.Builder(ViewCompat.getLightContextThemeWrapper(context));
            builder.setTitle(title);
            // which is the row shown checked when the dialog opens, and listener receives the
            // tapped row's index as its which argument.
            builder.setSingleChoiceItems(items, which, listener);
            builder.setNegativeButton(negative, null);
            builder.create().show();
        }
    }

    public static void showLoopSelectDialog(Context context,
                                            View parentView, String title,
                                            String title2,
                                            List<String> items,
                                            boolean isLoop,
                                            final OnConfirmAndCancelListener confirmListener) {

        // The popup is full-size in both directions. Each call replaces the static field, so
        // dismissLoopSelectDialog always targets the most recently shown popup.
        View contentView = View.inflate(context, R.layout.popupwindow_picker_content, null);
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(contentView);
        // Clearing the field on dismiss makes later dismissLoopSelectDialog calls return false and
        // drops the reference to this popup's views.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 关闭后不再持有该页面
                popupWindow = null;
            }
        });
        LoopView loopView = (LoopView) contentView.findViewById(R.id.loopView);
        View popupwindow_top_view = contentView.findViewById(R.id.popupwindow_top_view);
        View popup_confirm = contentView.findViewById(R.id.popup_confirm);
        View popup_cancel = contentView.findViewById(R.id.popup_cancel);
        TextView popup_title = (TextView) contentView.findViewById(R.id.popup_title);
        TextView popup_title_two = (TextView) contentView.findViewById(R.id.id_title_two);
        // A null title leaves whatever text the layout already has.
        if (popup_title != null && title != null) {
            popup_title.setText(title);
        }

        // The second title shows only when it is non-null and non-empty. Otherwise it is hidden
        // with INVISIBLE, so it still takes up its space.
        if (popup_title_two != null && title2 != null && !"".equals(title2)) {
            popup_title_two.setText(title2);
        } else {
            popup_title_two.setVisibility(View.INVISIBLE);
        }

        popup_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup is dismissed before the listener is called, so confirm runs with the
                // picker already closing.
                if (confirmListener != null) {
                    popupWindow.dismiss();
                    confirmListener.confirm();
                }
            }
        });

        popup_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    popupWindow.dismiss();
                    confirmListener.cancel();
                }
            }
        });

        // Scroll selections go straight to the listener while the popup stays open. confirm()
        // carries no index, so the caller must keep the last index it received from
        // onItemSelected.
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (confirmListener != null) {
                    confirmListener.onItemSelected(index);
                }
            }
        });


        // 点击消失
        popupwindow_top_view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (confirmListener != null) {
                    popupWindow.dismiss();
                    confirmListener.onDismiss();
                }
            }
        });

        // The items are set before the start position, and the wheel starts on the first entry.
        // setNotLoop is called only when isLoop is false, so otherwise LoopView keeps its own
        // default.
        loopView.setItems(items);
        loopView.setInitPosition(0);
        loopView.setTextSizeFloat(14f);

        if (!isLoop)
            loopView.setNotLoop();

        // The popup is placed at the top-left corner with no offset. parentView only supplies the
        // window, and with MATCH_PARENT sizing the popup covers that window.
        popupWindow.showAtLocation(parentView, Gravity.LEFT | Gravity.TOP, 0, 0);
    }

    /**
     * Returns true only when a popup was showing and this call closed it. It returns false when
     * none exists or it is already hidden, so a caller can tell whether, for example, a back press
     * was used up.
     */
    public static boolean dismissLoopSelectDialog() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        return false;
    }


    /**
     * Its button setters store the text and listener instead of passing them to
     * AlertDialog.Builder. show() then adds the buttons and rewires their clicks, so a tap calls
     * the listener without the dialog's automatic close.
     */
    public static class CustomAlertDialogBuilder extends AlertDialog.Builder {

        /**
         * Used by the int-id overloads to turn string resources into text.
         */
        private Context mContext;

        DialogInterface.OnClickListener mPositiveButtonListener = null;
        DialogInterface.OnClickListener mNegativeButtonListener = null;
        DialogInterface.OnClickListener mNeutralButtonListener = null;
        private CharSequence mPositiveButtonText = null;
        private CharSequence mNegativeButtonText = null;
        private CharSequence mNeutralButtonText = null;
        /**
         * Boxed Boolean, so null means the caller never set it and the dialog keeps its default
         * outside-touch behaviour.
         */
        private Boolean m_cancelOnTouchOutside = null;

        public CustomAlertDialogBuilder(Context context) {
            super(context);
            this.mContext = context;
        }

        /**
         * Only stores the values and never calls super, so super.create() in show() builds no
         * button from here. The same holds for the neutral and positive setters.
         */
        @Override
        public CustomAlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.mNegativeButtonListener = listener;
            this.mNegativeButtonText = text;
            return this;
        }

        @Override
        public CustomAlertDialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.mNeutralButtonListener = listener;
            this.mNeutralButtonText = text;
            return this;
        }

        @Override
        public CustomAlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.mPositiveButtonListener = listener;
            this.mPositiveButtonText = text;
            return this;
        }

        /**
         * Resolves the resource through mContext and routes to the CharSequence overload, so both
         * forms fill the same fields.
         */
        @Override
        public CustomAlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            setNegativeButton(mContext.getString(textId), listener);
            return this;
        }

        @Override
        public CustomAlertDialogBuilder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            setNeutralButton(mContext.getString(textId), listener);
            return this;
        }

        @Override
        public CustomAlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            setPositiveButton(mContext.getString(textId), listener);
            return this;
        }

        public CustomAlertDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.m_cancelOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Throws so the dialog cannot be built without the button rewiring done in show(). Callers
         * must use show(), which builds through super.create().
         */
        @Override
        public AlertDialog create() {

            throw new UnsupportedOperationException("CustomAlertDialogBuilder.create(): 使用show()代替");
        }


        public AlertDialog show() {

            // Carries the title, message or view set on AlertDialog.Builder, but no buttons,
            // because the overridden setters kept them back.
            final AlertDialog alertDialog = super.create();

            // 按钮先绑定空监听，显示后再替换为视图点击监听，避免点击后对话框自动关闭
            DialogInterface.OnClickListener emptyOnClickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            };

            // A button is added only when its text is set. A null text leaves that button out of
            // the dialog.
            if (mPositiveButtonText != null)
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, mPositiveButtonText, emptyOnClickListener);
            if (mNegativeButtonText != null)
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, mNegativeButtonText, emptyOnClickListener);
            if (mNeutralButtonText != null)
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, mNeutralButtonText, emptyOnClickListener);
            if (m_cancelOnTouchOutside != null) {
                alertDialog.setCanceledOnTouchOutside(m_cancelOnTouchOutside);
            }

            // getButton returns usable views only after show(), so the replacement click listeners
            // below must come after this call.
            alertDialog.show();

            // Setting the View's own click listener bypasses AlertDialog's handler, which would
            // call the DialogInterface listener and then dismiss. The stored listener therefore
            // gets the dialog and BUTTON_POSITIVE while the dialog stays open.
            if (mPositiveButtonListener != null) {
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mPositiveButtonListener.onClick(alertDialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }

            if (mNegativeButtonListener != null) {
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mNegativeButtonListener.onClick(alertDialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }

            // Same rewiring for the neutral button, and the which argument tells a shared listener
            // which button was tapped.
            if (mNeutralButtonListener != null) {
                alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mNeutralButtonListener.onClick(alertDialog, DialogInterface.BUTTON_NEUTRAL);
                    }
                });
            }

            // Returns the already-shown dialog so the caller can dismiss it later.
            return alertDialog;
        }
    }

    /**
     * Callbacks from showLoopSelectDialog. cancel, confirm and onDismiss each fire after the popup
     * has been told to dismiss, while onItemSelected fires during scrolling with the popup still
     * open.
     */
    public interface OnConfirmAndCancelListener {

        /**
         * 点击取消事件
         */
        void cancel();

        /**
         * 点击确定事件
         */
        void confirm();

        /**
         * 点击消失事件
         */
        void onDismiss();

        /**
         * position is the LoopView index into the items list, where 0 is the first item.
         */
        void onItemSelected(int position);
    }

}
