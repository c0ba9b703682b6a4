package com.meldadex.code.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldadex.code.R;
import com.meldadex.code.adapter.DateChoiceAdapter;
import com.meldadex.code.adapter.DateWheelAdapter;
import com.meldadex.code.adapter.FormatWheelAdapter;
import com.meldadex.code.adapter.JsonWheelAdapter;
import com.meldadex.code.adapter.ReportAdapter;
import com.meldadex.code.adapter.StringWheelAdapter;
import com.meldadex.code.callback.PageCallback;
import com.meldadex.code.callback.PairCallback;
import com.meldadex.code.entity.DateChoiceBean;
import com.meldadex.code.widget.wheel.WheelListener;
import com.meldadex.code.widget.wheel.WheelView;
import com.meldadex.code.widget.wheel.adapter.WheelAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The app's common dialogs: confirmations, photo source, pickers, report, progress; permission checks. */
public class CommDialogFactory {
    private static final int REQUEST_PERMISSION = 100;
    private static ProgressDialog progress;

    public interface ChoiceListener {
        void onSelect(String date, String time, String calendar, int position);

        void onCancel();
    }

    public interface DateInventoryListener {
        void onSelect(String date, String time, String calendar, int currentStock, int position);

        void onCancel();
    }

    public interface SelectTimeListener {
        void onSelect(String year, String month, String day, String minute);

        void onCancel();
    }

    public interface ProgressViewCallback {
        void onViewReady(TextView statusView);
    }

    private static boolean checkPermission(Context context, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (missing.isEmpty()) return true;
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), REQUEST_PERMISSION);
        }
        return false;
    }

    /** true when storage can be written; otherwise asks for the permission and answers false. */
    public static boolean checkStoragePermission(Context context) {
        return checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean checkCameraPermission(Context context) {
        return checkPermission(context, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static Dialog createConfirmDialog(Context context, String message, String positive, String negative,
                                             DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context).setMessage(message).setPositiveButton(positive, listener)
                .setNegativeButton(negative, null).create();
    }

    public static Dialog showOneActionDialog(Context context, String message, String positive, String negative,
                                             DialogInterface.OnClickListener listener) {
        return show(createConfirmDialog(context, message, positive, negative, listener));
    }

    public static Dialog showCancelableDialog(Context context, String message, String positive,
                                              DialogInterface.OnClickListener listener) {
        return show(new AlertDialog.Builder(context).setMessage(message).setPositiveButton(positive, listener)
                .setNegativeButton(R.string.app_cancel, null).setCancelable(true).create());
    }

    /** The one listener hears both buttons (BUTTON_POSITIVE / BUTTON_NEGATIVE). */
    public static Dialog showConfirmDialog(Context context, String message, String positive, String negative,
                                           DialogInterface.OnClickListener positiveListener,
                                           DialogInterface.OnClickListener negativeListener) {
        return show(new AlertDialog.Builder(context).setMessage(message).setPositiveButton(positive, positiveListener)
                .setNegativeButton(negative, negativeListener).create());
    }

    public static Dialog showConfirmDialog(Context context, String title, String message, String negative, String positive,
                                           DialogInterface.OnClickListener negativeListener,
                                           DialogInterface.OnClickListener positiveListener) {
        return show(new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setNegativeButton(negative, negativeListener).setPositiveButton(positive, positiveListener).create());
    }

    private static Dialog show(Dialog dialog) {
        dialog.show();
        return dialog;
    }

    /** Bottom sheet: take a photo (R.id.btncamera), pick one (R.id.btnpicselect), cancel. */
    public static Dialog createPhotoDialog(Context context, View.OnClickListener listener) {
        final Dialog dialog = new Dialog(context);
        LinearLayout layout = column(context);
        layout.addView(button(context, R.id.btncamera, "拍照", listener));
        layout.addView(button(context, R.id.btnpicselect, "从相册选择", listener));
        layout.addView(button(context, R.id.btncancel, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }));
        dialog.setContentView(layout);
        if (dialog.getWindow() != null) dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    private static LinearLayout column(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        return layout;
    }

    private static Button button(Context context, int id, String text, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    private static WheelView wheel(Context context, LinearLayout row, WheelAdapter adapter) {
        WheelView wheel = new WheelView(context);
        wheel.setVisibleItems(5);
        wheel.setViewAdapter(adapter);
        row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private interface Picked {
        void onPicked();
    }

    /** A dialog holding row (the wheels) with a cancel and a confirm button. */
    private static Dialog wheelDialog(Context context, String title, String cancelText, LinearLayout row,
                                      final Picked picked, final Runnable cancelled) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(row)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        picked.onPicked();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelled.run();
                    }
                });
        DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelled.run();
            }
        };
        if (cancelText != null) builder.setNegativeButton(cancelText, cancel); else builder.setNegativeButton(R.string.app_cancel, cancel);
        if (title != null) builder.setTitle(title);
        return builder.create();
    }

    private static LinearLayout row(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }

    private static List<String> times(DateChoiceBean bean) {
        return bean.time == null ? new ArrayList<String>() : bean.time;
    }

    /** Date wheel and, beside it, the chosen date's times. */
    public static Dialog showDateChoiceDialog(Context context, String title, final List<DateChoiceBean> dates, int selected,
                                              final ChoiceListener listener) {
        return dateDialog(context, title, null, dates, selected, new DateInventoryListener() {
            @Override
            public void onSelect(String date, String time, String calendar, int currentStock, int position) {
                listener.onSelect(date, time, calendar, position);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    private static Runnable cancelRunnable(final ChoiceListener listener) {
        return new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        };
    }

    /** Numbers 1..max; the number picked is reported as the position. */
    public static Dialog showNumberChoiceDialog(Context context, int max, final ChoiceListener listener) {
        LinearLayout row = row(context);
        final WheelView wheel = wheel(context, row, new FormatWheelAdapter(max, "%d人"));
        return wheelDialog(context, null, null, row, new Picked() {
            @Override
            public void onPicked() {
                listener.onSelect(null, null, null, wheel.getCurrentItem() + 1);
            }
        }, cancelRunnable(listener));
    }

    /** dates: objects with "date" (label), "calendar" (yyyy-MM-dd) and "time" (array of times). */
    public static Dialog showJsonDateChoiceDialog(Context context, final JSONArray dates, final ChoiceListener listener) {
        LinearLayout row = row(context);
        final WheelView dateWheel = wheel(context, row, new DateWheelAdapter(dates));
        final WheelView timeWheel = wheel(context, row, new JsonWheelAdapter(timesOf(dates, 0)));
        dateWheel.addChangingListener(new WheelListener() {
            @Override
            public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
                timeWheel.setViewAdapter(new JsonWheelAdapter(timesOf(dates, newValue)));
            }
        });
        return wheelDialog(context, null, null, row, new Picked() {
            @Override
            public void onPicked() {
                int index = dateWheel.getCurrentItem();
                JSONObject date = dates.optJSONObject(index);
                JSONArray times = timesOf(dates, index);
                if (date == null) return;
                listener.onSelect(date.optString("date"), times.optString(timeWheel.getCurrentItem()), date.optString("calendar"), index);
            }
        }, cancelRunnable(listener));
    }

    private static JSONArray timesOf(JSONArray dates, int index) {
        JSONObject date = dates.optJSONObject(index);
        JSONArray times = date == null ? null : date.optJSONArray("time");
        return times == null ? new JSONArray() : times;
    }

    /** Date and time wheels; a date's stock is reported when it is to be shown, else -1 (no limit). */
    public static Dialog createDateDialog(Context context, String cancelText, final List<DateChoiceBean> dates,
                                          final DateInventoryListener listener) {
        return dateDialog(context, null, cancelText, dates, 0, listener);
    }

    private static Dialog dateDialog(Context context, String title, String cancelText, final List<DateChoiceBean> dates,
                                     int selected, final DateInventoryListener listener) {
        LinearLayout row = row(context);
        final WheelView dateWheel = wheel(context, row, new DateChoiceAdapter(dates));
        final WheelView timeWheel = wheel(context, row, new StringWheelAdapter(times(dates.get(0))));
        dateWheel.addChangingListener(new WheelListener() {
            @Override
            public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
                timeWheel.setViewAdapter(new StringWheelAdapter(times(dates.get(newValue))));
            }
        });
        dateWheel.setCurrentItem(selected);
        return wheelDialog(context, title, cancelText, row, new Picked() {
            @Override
            public void onPicked() {
                int index = dateWheel.getCurrentItem();
                DateChoiceBean bean = dates.get(index);
                List<String> t = times(bean);
                listener.onSelect(bean.date, t.isEmpty() ? "" : t.get(timeWheel.getCurrentItem()), bean.calendar,
                        bean.isShowInventory == 1 ? bean.currentStock : -1, index);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }

    public static Dialog showDateInventoryDialog(Context context, String cancelText, List<DateChoiceBean> dates,
                                                 DateInventoryListener listener) {
        return createDateDialog(context, cancelText, dates, listener);
    }

    /** Day (next 90 days), hour and minute wheels; reports "yyyy年", "MM月dd日", "HH", "mm". */
    public static Dialog showSelectTimeDialog(Context context, final SelectTimeListener listener) {
        final List<Calendar> days = new ArrayList<>();
        List<String> dayLabels = new ArrayList<>();
        for (int i = 0; i < 90; i++) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, i);
            days.add(day);
            dayLabels.add(String.format(Locale.CHINA, "%02d月%02d日", day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)));
        }
        final List<String> hours = new ArrayList<>(), minutes = Arrays.asList("00", "15", "30", "45");
        for (int h = 0; h < 24; h++) hours.add(String.format(Locale.CHINA, "%02d", h));
        LinearLayout row = row(context);
        final WheelView dayWheel = wheel(context, row, new StringWheelAdapter(dayLabels));
        final WheelView hourWheel = wheel(context, row, new StringWheelAdapter(hours));
        final WheelView minuteWheel = wheel(context, row, new StringWheelAdapter(minutes));
        final List<String> labels = dayLabels;
        return wheelDialog(context, null, null, row, new Picked() {
            @Override
            public void onPicked() {
                Calendar day = days.get(dayWheel.getCurrentItem());
                listener.onSelect(day.get(Calendar.YEAR) + "年", labels.get(dayWheel.getCurrentItem()),
                        hours.get(hourWheel.getCurrentItem()), minutes.get(minuteWheel.getCurrentItem()));
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }

    /** Lists the report reasons; the chosen reason and the typed detail go to the callback. */
    public static Dialog showReportDialog(final Context context, final PairCallback callback) {
        final String[] reasons = context.getResources().getStringArray(R.array.report_reasons);
        LinearLayout layout = column(context);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        final ReportAdapter adapter = new ReportAdapter(context, new PageCallback() {
            @Override
            public void onPositionSelected(int position) {
            }
        });
        adapter.setData(new ArrayList<>(Arrays.asList(reasons)));
        list.setAdapter(adapter);
        layout.addView(list);
        final EditText detail = new EditText(context);
        detail.setHint("补充说明（选填）");
        layout.addView(detail);
        final Dialog dialog = new AlertDialog.Builder(context).setTitle("举报").setView(layout)
                .setNegativeButton(R.string.app_cancel, null).setPositiveButton(R.string.confirm, null).create();
        dialog.show();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = adapter.getSelectedIndex();
                if (index < 0) {
                    Toast.makeText(context, "请选择举报原因", Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog.dismiss();
                callback.onPairResult(reasons[index], detail.getText().toString().trim());
            }
        });
        return dialog;
    }

    /** One progress dialog at a time; its text view goes to the callback for status updates. */
    public static void showProgress(Context context, ProgressViewCallback callback) {
        dismissProgress();
        progress = new ProgressDialog(context);
        progress.setCancelable(false);
        progress.setMessage("");
        progress.show();
        TextView status = (TextView) progress.findViewById(android.R.id.message);
        if (status == null) {
            status = new TextView(context);
            progress.setContentView(status);
        }
        if (callback != null) callback.onViewReady(status);
    }

    public static void dismissProgress() {
        if (progress != null && progress.isShowing()) {
            try {
                progress.dismiss();
            } catch (IllegalArgumentException ignored) {
                // window already gone with its activity
            }
        }
        progress = null;
    }
}
