/*
 * Draws one month as a grid of square cells, seven per row, and turns taps on day cells into
 * selectItem calls on a DateRangeController. Month data comes from a DayItem passed to setItem,
 * which also fixes the row count used for the height; the width is split into seven boxes at
 * layout time. Each draw paints backgrounds for the selected range or past period, then day
 * numbers with row dividers, then holiday labels and 入住/离店 captions. Days are 1-based and sit in
 * cell firstWeekday + day - 1. rangeMark and selectMark hold the range ends, with -1 meaning
 * unset.
 */
package com.meldadex.code.widget.DatePicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.meldadex.code.R;

import java.util.ArrayList;

/**
 * 单月日期选择视图
 */
public class DatePickerItemView extends View {
    /**
     * Receives the tapped day; it must be set before a tap on a selectable cell completes.
     */
    private DateRangeController controller;

    /**
     * Must be set through setItem before measuring, drawing or touch handling, since those paths
     * read it without a null check.
     */
    private DayItem monthModel;

    private Paint dayTextPaint, selectedTextPaint, normalBgPaint, selectBgPaint,
            tipTextPaint, holidayTextPaint, pastTextPaint, pastBgPaint,
            weekendTextPaint, dividerPaint;

    /**
     * Cell side length in pixels. Cells are square, so the same value serves as the row height.
     */
    private float boxWidth;// 每个格子的宽度

    /**
     * Half of the font metrics top (negative) and bottom. Subtracting both from a cell's center
     * gives a baseline that centers the digits vertically.
     */
    private float dayTopOffset;// 日期数字偏移量

    private float dayBottomOffset;

    private float tipTopOffset;

    private float tipBottomOffset;

    /**
     * Copied from the model in setItem and used only to size the height.
     */
    private int rowCount;

    private int viewWidth;


    public DatePickerItemView(Context context) {
        super(context);
        initPaints();
    }

    public DatePickerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.d("p_calendar_measure", "|----------------onMeasure---------------------");
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        Log.d("p_calendar_measure", "widthSpecSize:" + widthSpecSize);
        Log.d("p_calendar_measure", "heightSpecSize:" + heightSpecSize);

        // Only when the parent leaves the height open is it derived from the width, at width/7 per
        // row: 1080px wide and 5 rows give 154 × 5 = 770px. With EXACTLY, the height set by
        // super.onMeasure stands.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            int height = (widthSpecSize / 7) * rowCount;
            Log.d("p_calendar_measure", "height:" + height);
            setMeasuredDimension(widthSpecSize, height);
        }
        Log.d("p_calendar_measure", "----------------onMeasure---------------------|");
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Log.d("p_calendar", "|----------------onLayout---------------------");
        viewWidth = this.getMeasuredWidth();
        // viewWidth / 7 is integer division before the float assignment, so 1080 gives 154, and
        // the 2px remainder stays blank at the right.
        boxWidth = viewWidth / 7;
        Log.d("p_calendar", "mBoxWidth:" + boxWidth);
        Log.d("p_calendar", "----------------onLayout---------------------|");
    }


    /**
     * 初始化画笔
     */
    private void initPaints() {
        dayTextPaint = getDayNumPaint();
        dayTextPaint.setColor(Color.BLACK);
        selectedTextPaint = getDayNumPaint();
        selectedTextPaint.setColor(Color.WHITE);
        pastTextPaint = getDayNumPaint();
        pastTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorBeforeDayText));
        weekendTextPaint = getDayNumPaint();
        weekendTextPaint.setColor(Color.BLACK);

        Paint.FontMetrics dayFontMetrics = dayTextPaint.getFontMetrics();
        dayTopOffset = dayFontMetrics.top / 2;
        dayBottomOffset = dayFontMetrics.bottom / 2;

        normalBgPaint = new Paint();
        normalBgPaint.setColor(getResources().getColor(R.color.colorNormalBg));

        selectBgPaint = new Paint();
        selectBgPaint.setColor(getResources().getColor(R.color.colorSelectBg));

        pastBgPaint = new Paint();
        pastBgPaint.setColor(getResources().getColor(R.color.colorBeforeDayBg));

        tipTextPaint = getTipTextPaint();
        tipTextPaint.setColor(Color.WHITE);
        holidayTextPaint = getTipTextPaint();
        holidayTextPaint.setColor(getResources().getColor(R.color.colorHolidayText));

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(getResources().getColor(R.color.colorDivider));
        dividerPaint.setStrokeWidth(2);
        dividerPaint.setStyle(Paint.Style.FILL);

        Paint.FontMetrics tipFontMetrics = dayTextPaint.getFontMetrics();
        tipTopOffset = tipFontMetrics.top / 2;
        tipBottomOffset = tipFontMetrics.bottom / 2;
    }

    /**
     * At 30px the tip paint is smaller than the 38px day paint. Both center text on the x given to
     * drawText, which is why callers pass the cell's center.
     */
    private Paint getTipTextPaint() {
        Paint paint = new Paint();
        paint.setTextSize(30.0F);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
        return paint;
    }

    private Paint getDayNumPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(38.0F);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Backgrounds go first so digits and labels are painted over them.
        drawBackgrounds(canvas);
        drawDayNumbers(canvas);
        drawTipLabels(canvas);
    }

    /**
     * 绘制底部提示框文案
     *
     * @param canvas
     */
    private void drawTipLabels(Canvas canvas) {
        monthModel.getFirstWeekday();
        // Holiday labels go near the top of their day's cell. A caption goes on the range ends:
        // status 2 captions the end day, status 1 the start day, and status 0 whichever of the two
        // marks is set.
        float centerOffset = boxWidth / 2;

        // Each tag's type is used as its day number; e.g. type 10 with firstWeekday 3 lands in
        // cell 12, which is row 1, column 5.
        ArrayList<DayTag> tus = monthModel.getTags();
        //绘制节日提示
        if (tus != null) {
            for (int i = 0; i < tus.size(); i++) {
                int row = getCellIndexOfDay(tus.get(i).getType()) / 7;
                float rowVal = row * boxWidth;
                int col = getCellIndexOfDay(tus.get(i).getType()) % 7;
                float colVal = col * boxWidth;

                // The y is the row's top edge, minus both font offsets, plus 5px, which puts the
                // label's baseline a short way below the top of the cell.
                canvas.drawText(tus.get(i).getLabel(), colVal + centerOffset, rowVal - tipBottomOffset - tipTopOffset + 5, holidayTextPaint);
            }
        }

        //选中离店没入住状态 绘制离店文案
        if (monthModel.getStatus() == 2 && monthModel.getSelectMark() != -1) {
            int row = getCellIndexOfDay(monthModel.getSelectMark()) / 7;
            // (row + 1) * boxWidth is the row's bottom edge; e.g. row 1 with 154px cells gives
            // 308, and tipBaseline puts the caption's baseline at 273.
            float rowVal1 = (row + 1) * boxWidth;
            int col = getCellIndexOfDay(monthModel.getSelectMark()) % 7;
            float colVal = col * boxWidth;
            canvas.drawText("离店", colVal + centerOffset, tipBaseline(rowVal1), tipTextPaint);
        } else if (monthModel.getStatus() == 1 && monthModel.getRangeMark() != -1) {//选中入住状态 绘制入住文案
            int row = getCellIndexOfDay(monthModel.getRangeMark()) / 7;
            float rowVal1 = (row + 1) * boxWidth;
            int col = getCellIndexOfDay(monthModel.getRangeMark()) % 7;
            float colVal = col * boxWidth;
            canvas.drawText("入住", colVal + centerOffset, tipBaseline(rowVal1), tipTextPaint);
        } else if (monthModel.getStatus() == 0 && monthModel.getSelectMark() != -1) {//已选完入住离店
            if (monthModel.getRangeMark() != -1) {
                int row = getCellIndexOfDay(monthModel.getRangeMark()) / 7;
                float rowVal1 = (row + 1) * boxWidth;
                int col = getCellIndexOfDay(monthModel.getRangeMark()) % 7;
                float colVal = col * boxWidth;
                canvas.drawText("入住", colVal + centerOffset, tipBaseline(rowVal1), tipTextPaint);
            }
            if (monthModel.getSelectMark() != -1) {
                int row = getCellIndexOfDay(monthModel.getSelectMark()) / 7;
                float rowVal1 = (row + 1) * boxWidth;
                int col = getCellIndexOfDay(monthModel.getSelectMark()) % 7;
                float colVal = col * boxWidth;
                canvas.drawText("离店", colVal + centerOffset, tipBaseline(rowVal1), tipTextPaint);
            }

        }
    }

    /**
     * Maps a 1-based day to a grid cell counted from 0 across rows; e.g. firstWeekday 3 puts day 1
     * in cell 3 and day 5 in cell 7, the first cell of row 1.
     */
    private int getCellIndexOfDay(int day) {
        return monthModel.getFirstWeekday() + day - 1;
    }

    private void drawBackgrounds(Canvas canvas) {
        // Fills cells from rangeMark through selectMark, using the select paint for the end days
        // the status marks and the normal paint between them. In states 0 and 1, the begin > 0
        // guard skips the loop when rangeMark is -1.
        boolean inRange = false;
        int begin;
        int end = monthModel.getSelectMark();
        float boxWeight = boxWidth;
        switch (monthModel.getStatus()) {
            case 0://已选中全部状态
                for (begin = monthModel.getRangeMark(); begin <= end && begin > 0; begin++) {
                    inRange = (begin == monthModel.getRangeMark() || begin == monthModel.getSelectMark());
                    int row = getCellIndexOfDay(begin) / 7;
                    float startX = getCellIndexOfDay(begin) % 7 * boxWeight;
                    float startY = row * boxWeight;
                    canvas.drawRect(startX, startY, startX + boxWeight, startY + boxWeight,
                            inRange ? selectBgPaint : normalBgPaint);
                }
                break;
            case 1://只选中起始日
                for (begin = monthModel.getRangeMark(); begin <= end && begin > 0; begin++) {
                    inRange = (begin == monthModel.getRangeMark());
                    int row = getCellIndexOfDay(begin) / 7;
                    float startX = getCellIndexOfDay(begin) % 7 * boxWeight;
                    float startY = row * boxWeight;
                    canvas.drawRect(startX, startY, startX + boxWeight, startY + boxWeight,
                            inRange ? selectBgPaint : normalBgPaint);
                }
                break;
            case 2://只选中结束日
                for (begin = monthModel.getRangeMark(); begin <= end; begin++) {
                    inRange = (begin == monthModel.getSelectMark());
                    int row = getCellIndexOfDay(begin) / 7;
                    float startX = getCellIndexOfDay(begin) % 7 * boxWeight;
                    float startY = row * boxWeight;
                    canvas.drawRect(startX, startY, startX + boxWeight, startY + boxWeight,
                            inRange ? selectBgPaint : normalBgPaint);
                }
                break;
            case 3://过去时间段禁点击状态
                // State 3 paints each day from 1 to the count returned by
                // CalendarUtils.getDaysOfMonth with the normal background.
                for (begin = 1; begin <= CalendarUtils.getDaysOfMonth(monthModel.getMonth(),
                        monthModel.getYear()); begin++) {
                    int row = getCellIndexOfDay(begin) / 7;
                    float startX = getCellIndexOfDay(begin) % 7 * boxWeight;
                    float startY = row * boxWeight;
                    canvas.drawRect(startX, startY, startX + boxWeight, startY + boxWeight,
                            normalBgPaint);
                }
                break;
        }

    }


    private void drawDayNumbers(Canvas canvas) {
        float boxCenterOffset = boxWidth / 2;
        // Half the box minus the negative top offset and the positive bottom offset gives a
        // baseline that centers the digits in the cell.
        float dayBaseLine = boxCenterOffset - dayTopOffset - dayBottomOffset;

        boolean inRange;
        boolean isSelect;
        boolean isBeforeOffset;
        boolean isBeforeDay;
        boolean isToday;

        int firstDay = monthModel.getFirstWeekday();
        int days = CalendarUtils.getDaysOfMonth(monthModel.getMonth(), monthModel.getYear());
        boolean isCurrentMonth = monthModel.isNotFirstDay();
        int todayIndex = monthModel.getDayIndex();
        int offset = monthModel.getOffset();
        monthModel.getCellOfOffset();
        boolean isBeforeMin = (offset < 0);
        int previousRow = 0;

        for (int i = 0; i < days; i++) {
            // A day counts as selected when it equals rangeMark in states 1 or 0, or selectMark in
            // states 2 or 0. Days strictly between the two marks count as inRange.
            isSelect = (monthModel.getStatus() == 1 || monthModel.getStatus() == 0) && i + 1 == monthModel.getRangeMark() ||
                    (monthModel.getStatus() == 2 || monthModel.getStatus() == 0) && i + 1 == monthModel.getSelectMark();

            inRange = (i + 1) > monthModel.getRangeMark() && (i + 1) < monthModel.getSelectMark();

            // Days numbered above offset are drawn in the past color, and a negative offset makes
            // every day past. When isNotFirstDay is true, days up to offset that fall before
            // dayIndex are past too. The day at dayIndex shows 今天 instead of its number, unless
            // the model reports isSelected.
            isBeforeOffset = (i + 1) > offset;
            isBeforeDay = false;
            //过去时间段禁止点击状态判断
            if (!isBeforeOffset && isCurrentMonth) {
                if (i < todayIndex) {
                    isBeforeDay = true;
                    isToday = false;
                } else {
                    isToday = (i == todayIndex);
                }
            } else {
                isToday = false;
            }

            if (monthModel.isSelected()) {
                isToday = false;
            }

            // Uses the same mapping as getCellIndexOfDay for day i + 1. A divider is drawn at the
            // top edge of each new row the loop reaches; row 0 gets none because previousRow
            // starts at 0.
            int cellIndex = i + firstDay;
            int row = cellIndex / 7;

            // 画出线
            if (previousRow != row) {
                float dividerOffset = row * boxWidth;
                canvas.drawLine(0, dividerOffset, viewWidth, dividerOffset, dividerPaint);
                previousRow = row;
            }

            int col = cellIndex % 7;
            boolean isWeekend = col == 0 || col == 6;

            float rowVal = row * boxWidth;
            float colVal = col * boxWidth;
            // Selected days are raised 20px by dayBaseline, leaving room for the caption below
            // them. Paint priority is past, then selected, then weekend outside the range, then
            // normal.
            canvas.drawText(isToday ? "今天" : "" + (i + 1),
                    colVal + boxCenterOffset, isSelect ? dayBaseline(rowVal + dayBaseLine) : rowVal + dayBaseLine,
                    isBeforeMin || isBeforeOffset || isBeforeDay ? pastTextPaint :
                            (isSelect ? selectedTextPaint : (isWeekend && !inRange ? weekendTextPaint : dayTextPaint)));
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int i;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                float y = event.getY();
                // Only taps within the first six rows (y up to 6 × boxWidth) are considered.
                if (y < 0 || y > (boxWidth * 6 + 0)) {
                    break;
                }

                // Converts the tap to a cell index; with 154px cells, x 400 and y 200 give row 1,
                // column 2, cell 9, which with firstWeekday 3 is day 7.
                int row = (int) ((y - 0) / boxWidth);
                int col = (int) (x / boxWidth);
                i = row * 7 + col;
                // When isNotFirstDay is true, cells before getCellOfDay cannot be selected.
                if (monthModel.isNotFirstDay() && i < monthModel.getCellOfDay()) {
                    break;
                }
                // Taps are also dropped when the offset is negative, when the cell lies past
                // getCellOfOffset, or when it lies after the cell of the month's last day.
                if (monthModel.getOffset() < 0 || i > monthModel.getCellOfOffset() ||
                        i > CalendarUtils.getDaysOfMonth(monthModel.getMonth(), monthModel.getYear()) + monthModel.getFirstWeekday() - 1) {
                    break;
                }
                // Cells before firstWeekday are the blanks ahead of day 1 and select nothing.
                if (i >= monthModel.getFirstWeekday()) {
                    controller.selectItem(monthModel, i - monthModel.getFirstWeekday() + 1);
                }
                break;
        }
        // Returning true for every action, including ACTION_DOWN, keeps this view receiving the
        // rest of the gesture, so ACTION_UP arrives here.
        return true;
    }

    /**
     * rowCount is copied here, so later changes to the model's row count take effect only after
     * setItem is called again.
     */
    public void setItem(DayItem monthModel) {
        this.monthModel = monthModel;
        rowCount = monthModel.getRowCount();
    }

    public void setController(DateRangeController controller) {
        this.controller = controller;
    }

    /**
     * 标签基线
     */
    private float tipBaseline(float offset) {
        // Puts a caption's baseline 35px above the given y; callers pass a row's bottom edge.
        return offset - 35.0F;
    }

    /**
     * 日期基线
     */
    private float dayBaseline(float offset) {
        // Lifts a selected day's digits 20px above the centered baseline.
        return offset - 20.0F;
    }
}
