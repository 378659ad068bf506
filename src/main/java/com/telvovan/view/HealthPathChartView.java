/*
 * Draws a line chart of integer values with text keys along the x axis, a gradient-filled area
 * under the line, optional dashed rulers, reference lines and touch tracking. setData or setupView
 * stores keys and values, and calculateChartParams turns the view size, margins and text metrics
 * into axis positions, the tick step and one Point per value, from which the line and shadow Paths
 * are built; onDraw paints from these cached values. addData appends one value and, once there are
 * more values than the fixed window, advances mOffsetIndex so that drawing shifts every point left
 * by that many ticks. Touches are matched against the shifted points and reported to an
 * OnDataTouchListener as enter and leave calls.
 */
package com.telvovan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.telvovan.AppContext;
import com.telvovan.view.AcharModel.DottedLineModel;
import com.telvovan.view.AcharModel.XYModel;

import java.util.ArrayList;
import java.util.Collections;

public class HealthPathChartView extends View {

	private static final String TAG = "PathChartView";

	/**
	 * Dashes of 5 px on and 5 px off with phase 1, shared by ruler, base-line, x-tick and touch
	 * lines.
	 */
	private PathEffect mDashEffects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);

	private static final int DEFAULT_DATA_SIZE = 6;

	private Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Paint mTextPaint = new Paint();

	private static final int CHART_MARGIN = 2;

	/**
	 * Vertical gap in pixels between the x axis and the band reserved for x labels.
	 */
	private static final int Y_OFFSET = 4;

	/**
	 * 数据点半径
	 */
	public static final int POINT_R = (int) (2 * AppContext.mDensity);

	public static final int DATA_POINT_R = (int) (2.5 * AppContext.mDensity);

	/**
	 * Every drawn x is moved right by this amount, so a point placed on the y axis keeps its whole
	 * circle to the right of that axis.
	 */
	private static final int X_OFFSET = POINT_R;

	private int mWidth;

	private int mHeight;

	private int mRulerLineColor = Color.WHITE;

	private int mDataLineColor = Color.WHITE;

	private int mDataAreaLineColor = Color.WHITE;

	private int mTextColor = Color.WHITE;

	private int mPointColor = Color.WHITE;

	private int mPointCenterColor = Color.rgb(120, 200, 200);

	private int mTouchingLineColor = Color.WHITE;

	private int mPathShadowStartColor = Color.rgb(170, 200, 220);

	private int mPathShadowEndColor = Color.rgb(120, 200, 200);

	/**
	 * Built in onLayout or setShadowColors to run from the top margin down to the x axis; it is
	 * null until the view has been laid out.
	 */
	private LinearGradient mPathGradient;

	// 控件位置参数
	private int mChartMarginTop = 5;

	private int mChartMarginLeft = 0;

	private int mChartMarginRight = 5;

	private int mChartMarginBottom = 5;

	/**
	 * y轴文本宽度
	 */
	private int mYTextWidth = 0;

	/**
	 * x轴文本高度
	 */
	private int mXTextHeight = 0;

	/**
	 * 纵坐标
	 */
	private int mYAxisPosition;

	/**
	 * 横坐标
	 */
	private int mXAxisPosition;

	/**
	 * 有效绘图区高度
	 */
	private int mValidHeight;

	private boolean mIsVerticalLineShow = false;

	private boolean mIsHorizontalLineShow = false;

	private boolean mIsBaseTopLineShow = true;

	private boolean mIsBaseBottomLineShow = true;

	private boolean mDrawXText = true;

	private boolean mDrawYText = false;

	private boolean mPointIsFill = true;

	private boolean mIsShownMaxAndMin = false;

	private boolean mIsShownBaseLinePoint = false;

	private boolean mIsDashEffects = true;

	private boolean mIsCircleColorChange = false;

	private boolean mIsShowDashLine = true;

	private boolean mAttrackTouching = false;

	private boolean mIsTouching = false;

	private float mTouchingX = 0;

	private float mTouchingY = 0;

	private Point mTouchingPoint;

	/**
	 * Index into mDataValues of the point under the finger, or -1; set by checkTouchingPoing and
	 * reused for the leave callback.
	 */
	private int mTouchingIndex = -1;

	/**
	 * 路径上的节点
	 */
	private ArrayList<Point> mPoints = new ArrayList<Point>();

	private Path mShadowPath = new Path();

	private Path mPath = new Path();

	private ArrayList<BaseLine> mBaseLines = new ArrayList<BaseLine>();

	private ArrayList<String> mDataKeys = new ArrayList<String>();

	private ArrayList<XYModel> mDataValues = new ArrayList<XYModel>();

	private String mNoDataHintString = "";

	private int mDataSize;

	/**
	 * Number of x ticks shown at once; setData resets it to the key count, so setFixedDataSize
	 * only keeps a different window if it is called after setData.
	 */
	private int mFixDataSize = DEFAULT_DATA_SIZE;
	
	private int mMaxValue = 30;

	private int mMinValue = 10;

	private int mAverageValue = 5;

	private int mMaxData = 0;

	private int mMinData = 0;

	/**
	 * Starts as 30 / 5 = 6 and is recomputed whenever the maximum or the step changes.
	 */
	private int mRulerCount = mMaxValue / mAverageValue;

	/**
	 * x坐标轴相邻刻度间的距离
	 */
	private int mXUnit = 0;

	/**
	 * 数据偏移
	 */
	int mOffsetIndex = 0;//数据偏移

	private OnDataTouchListener mOnDataTouchListener;

	private String mYUnitStr = "";

	private String mMax = "";

	private String mMin = "";

	/**
	 * Static, so a size set through setTextSize on one instance is what init reads in every view
	 * created afterwards.
	 */
	private static float mTextSize = 10;

	public HealthPathChartView(Context ct) {
		super(ct);
		init();
	}

	public HealthPathChartView(Context ct, AttributeSet attrs) {
		super(ct, attrs);
		init();
	}

	public HealthPathChartView(Context ct, AttributeSet attrs, int defStyle) {
		super(ct, attrs, defStyle);
		init();
	}

	/**
	 * The y label width is measured only when y labels are on, from the text of mMaxValue.
	 */
	private void init() {
		mTextPaint.setTextSize(mTextSize);
		mTextPaint.setTextAlign(Align.CENTER);
		mTextPaint.setColor(mTextColor);
		mXTextHeight = (int) getPaintTextHeight(mTextPaint);
		if (mDrawYText)
			mYTextWidth = (int) (getTextWidth(mTextPaint, String.valueOf(mMaxValue)));
	}

	/**
	 * Recomputes all layout from the current size and data, returning early while width or height
	 * is 0, so calls made before the first layout are redone by onLayout. Example: a 300 x 200
	 * view with 12 px labels and default margins puts the x axis at 200 - 5 - 12 - 4 = 179, the y
	 * axis at 0 + 0 + 2 = 2, and gives a valid height of 179 - 5 = 174.
	 */
	private void calculateChartParams() {
		mHeight = getHeight();
		mWidth = getWidth();
		if (mHeight == 0 || mWidth == 0)
			return;

		mXAxisPosition = mHeight - mChartMarginBottom - mXTextHeight - Y_OFFSET;
		mYAxisPosition = mChartMarginLeft + mYTextWidth + CHART_MARGIN;
		initXUnit();

		mValidHeight = mXAxisPosition - mChartMarginTop;

		// Points are rebuilt from all of mDataValues here, which also covers values appended
		// earlier by addData.
		mPoints = getPoints(mDataValues, mMaxValue, mXAxisPosition, mXAxisPosition - mChartMarginTop);

		initPaths();
	}

	private void initPaths() {
		// 路径
		if (mPoints != null && mPoints.size() > 1) {
			generatePath(mPoints, mPath, mOffsetIndex);
			generateShadowPath(mPoints, mShadowPath, mOffsetIndex);
		}
	}

	/**
	 * 获得x轴相邻点间距离
	 */
	private void initXUnit() {
		// Example: width 300, y axis at 2, right margin 5 and 6 ticks give (300 - 2 - 5) / 5 = 58
		// px between ticks; the integer division drops the remainder.
		if (mFixDataSize > 1)
			mXUnit = (mWidth - mYAxisPosition - mChartMarginRight) / (mFixDataSize - 1);
		else
			mXUnit = mWidth - mYAxisPosition - mChartMarginRight;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Only an actual size or position change recomputes the layout and the gradient, whose end
		// depends on the new x axis position.
		if (changed) {
			calculateChartParams();
			mPathGradient = new LinearGradient(0, mChartMarginTop, 0, mXAxisPosition, mPathShadowStartColor,
					mPathShadowEndColor, TileMode.CLAMP);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The shadow is painted first so the rulers, lines and points drawn afterwards sit on top
		// of it.
		mLinePaint.setShader(mPathGradient);
		mLinePaint.setStyle(Style.FILL);
		canvas.drawPath(mShadowPath, mLinePaint);
		mLinePaint.setShader(null);

		// 画y轴刻度线及刻度值
		mLinePaint.setStyle(Style.STROKE);
		int lineYAxis = 0;
		mLinePaint.setStrokeWidth(1);
		mLinePaint.setColor(mRulerLineColor);
		mLinePaint.setPathEffect(mDashEffects);
		// Draws mRulerCount + 1 levels from the x axis upward; with 174 px of height and 6 rulers
		// the step is 174 / 6 = 29, so level 2 sits at 179 - 58 = 121 and its label reads 2 *
		// mAverageValue plus the unit. A ruler count of 0 skips every level.
		for (int i = 0; i < mRulerCount + 1; i++) {
			if (mRulerCount == 0)
				continue;
			lineYAxis = mXAxisPosition - ((mXAxisPosition - mChartMarginTop) / mRulerCount) * i;

			if (mIsHorizontalLineShow)
				canvas.drawLine(mYAxisPosition, lineYAxis, mWidth - mChartMarginRight, lineYAxis, mLinePaint);
			if (mDrawYText) {
				mTextPaint.setTextAlign(Align.CENTER);
				canvas.drawText(String.valueOf(mAverageValue * i) + mYUnitStr, mYAxisPosition / 2, lineYAxis, mTextPaint);
			}
		}
		lineYAxis = 0;
		/**
		 * baseLine划线
		 */
		for (BaseLine line : mBaseLines) {
			// Color 0 is fully transparent, so hidden dash lines are still walked but paint
			// nothing visible.
			if (mIsShowDashLine)
				mLinePaint.setColor(line.color);
			else
				mLinePaint.setColor(0);
			// Solid base lines get a 2 px stroke, which stays on the paint until the data-area
			// block sets it back to 1.
			if (mIsDashEffects)
				mLinePaint.setPathEffect(mDashEffects);
			else {
				mLinePaint.setPathEffect(null);
				mLinePaint.setStrokeWidth(2);
			}
			float lineValue = line.value.floatValue();
			// Example: value 20 with max 30 and the axes above maps to 179 - (int)(174 * 20 / 30)
			// = 179 - 116 = 63. After the loop lineYAxis holds the last base line's y, or 0 when
			// there are none, and the hollow-point colouring below reads it.
			lineYAxis = mXAxisPosition - (int) ((mXAxisPosition - mChartMarginTop) * lineValue / (mMaxValue));
			Path path = new Path();
			path.moveTo(mYAxisPosition, lineYAxis);
			path.lineTo(mWidth - mChartMarginRight, lineYAxis);
			canvas.drawPath(path, mLinePaint);
		}

		mLinePaint.setPathEffect(null);
		// 数据区域线
		mLinePaint.setColor(mDataAreaLineColor);
		mLinePaint.setStyle(Style.FILL);
		mLinePaint.setStrokeWidth(1);
		if (mIsBaseBottomLineShow) {
			canvas.drawLine(mYAxisPosition, mXAxisPosition, mWidth - mChartMarginRight, mXAxisPosition, mLinePaint);
			if (mIsShownBaseLinePoint) {
				canvas.drawCircle(mYAxisPosition + X_OFFSET, //纵坐标轴
						mXAxisPosition, POINT_R, mLinePaint);
				canvas.drawCircle(mWidth - mChartMarginRight, mXAxisPosition, POINT_R, mLinePaint);
			}
		}
		if (mIsBaseTopLineShow) {
			canvas.drawLine(mYAxisPosition, mChartMarginTop, mWidth - mChartMarginRight, mChartMarginTop, mLinePaint);
			if (mIsShownBaseLinePoint) {
				canvas.drawCircle(mYAxisPosition + X_OFFSET, mChartMarginTop, POINT_R, mLinePaint);
				canvas.drawCircle(mWidth - mChartMarginRight, mChartMarginTop, POINT_R, mLinePaint);
			}
		}
		// Max text sits just below the top line and min text just above the x axis, both
		// right-aligned to the right margin; the previous alignment is restored so later labels
		// are unaffected.
		if (mIsShownMaxAndMin) {
			Paint.Align align = mTextPaint.getTextAlign();
			mTextPaint.setTextAlign(Align.RIGHT);
			canvas.drawText(mMax, mWidth - mChartMarginRight, mChartMarginTop + mXTextHeight + CHART_MARGIN, mTextPaint);
			canvas.drawText(mMin, mWidth - mChartMarginRight, mXAxisPosition - Y_OFFSET*AppContext.mDensity, mTextPaint);
			mTextPaint.setTextAlign(align);
		}
		// x坐标轴
		mLinePaint.setColor(mRulerLineColor);
		mLinePaint.setPathEffect(mDashEffects);
		// One tick per slot of the fixed window; a single value in a one-slot window is centred
		// instead of placed at the axis.
		for (int i = 0; i < mFixDataSize; i++) {
			int lineXAxis = 0;
			if (mDataSize == 1 && mFixDataSize == 1) {
				lineXAxis = mYAxisPosition + (mWidth - mYAxisPosition - mChartMarginRight) / 2 + X_OFFSET;
			} else {	
				lineXAxis = mYAxisPosition + mXUnit * i + X_OFFSET; //为了数据点居中显示
			}
			
			if (mIsVerticalLineShow)
				canvas.drawLine(lineXAxis, mChartMarginTop, lineXAxis, mXAxisPosition, mLinePaint);
			
			if (mDrawXText) {
				// The first label is left-aligned and the last right-aligned so both stay inside
				// the chart; the rest are centred on their tick.
				if (i == 0) {
					if (mDataSize == 1 && mFixDataSize == 1)
						mTextPaint.setTextAlign(Align.CENTER);
					else
						mTextPaint.setTextAlign(Align.LEFT);
				} else if (i == mFixDataSize - 1)
					mTextPaint.setTextAlign(Align.RIGHT);
				else
					mTextPaint.setTextAlign(Align.CENTER);
				// 数据跟踪，左移时，显示后面几个数据
				if (mOffsetIndex + i < mDataKeys.size())
					canvas.drawText(mDataKeys.get(mOffsetIndex + i),
							lineXAxis, //x轴刻度
							mXAxisPosition + CHART_MARGIN + mXTextHeight, //文字纵坐标（在x轴下方）
							mTextPaint); //画刻度值文字
			}
		}

		// 路径
		mLinePaint.setPathEffect(null);
		mLinePaint.setColor(mDataLineColor);
		mLinePaint.setStyle(Style.STROKE);
		mLinePaint.setStrokeWidth(0);//折线线宽
		
		// mPoints becomes null when values were set to null, and the hint text then takes the
		// place of the line; its size is raised to 1.4 times and restored after.
		if (mPoints == null) {
			mTextPaint.setTextAlign(Align.CENTER);
			mTextPaint.setTextSize(mTextSize*1.4f);
			canvas.drawText(mNoDataHintString, mWidth / 2, mHeight / 2, mTextPaint);
			mTextPaint.setTextSize(mTextSize);
		} else {
			//画数据的折线
			canvas.drawPath(mPath, mLinePaint);
		}
		// Points before mOffsetIndex are skipped and the rest are shifted left by mOffsetIndex
		// ticks, the same shift generatePath applies, so dots sit on the line.
		int offset = mOffsetIndex * mXUnit;
		if (mPoints != null && mPoints.size() > 0) {
			if (mPointIsFill) {//实心数据点
				mLinePaint.setColor(mPointColor);
				mLinePaint.setStyle(Style.FILL);
				for (int i = mOffsetIndex; i < mPoints.size(); i++) {
					canvas.drawCircle(mPoints.get(i).x + X_OFFSET - offset, mPoints.get(i).y, POINT_R, mLinePaint);
				} 
			} else {
				//空心数据点
				mLinePaint.setStyle(Style.FILL_AND_STROKE);
				mLinePaint.setStrokeWidth(1);
				for (int i = mOffsetIndex; i < mPoints.size(); i++) {// 圆环白色填充区域
					// With circle colour change on, a point level with or above the last base line
					// gets a red fill, since screen y grows downward.
					if (lineYAxis >= mPoints.get(i).y && mIsCircleColorChange)
						mLinePaint.setColor(Color.rgb(253, 139, 138));
					else
						mLinePaint.setColor(Color.WHITE);
					canvas.drawCircle(mPoints.get(i).x + X_OFFSET - offset, mPoints.get(i).y, DATA_POINT_R, mLinePaint);
				}
				// The centre disc is 1 px smaller, leaving a 1 px ring in the colour drawn by the
				// previous loop.
				mLinePaint.setColor(mPointCenterColor);
				for (int i = mOffsetIndex; i < mPoints.size(); i++) {// 圆环中心调色区域
					canvas.drawCircle(mPoints.get(i).x + X_OFFSET - offset, mPoints.get(i).y, DATA_POINT_R - 1,
							mLinePaint);
				}
			}
		}

		// The marker is a dashed vertical line at the last touch x plus a dot on the x axis, drawn
		// only when that x lies right of mYAxisPosition - POINT_R.
		if (mAttrackTouching && mTouchingX > mYAxisPosition - POINT_R) {// 触点坐标
			mLinePaint.setColor(mTouchingLineColor);
			mLinePaint.setPathEffect(mDashEffects);
			canvas.drawLine(mTouchingX, mChartMarginTop, mTouchingX, mXAxisPosition, mLinePaint);
			mLinePaint.setStyle(Style.FILL);
			canvas.drawCircle(mTouchingX, mXAxisPosition, POINT_R, mLinePaint);
			mLinePaint.setPathEffect(null);
		}
	}

	/**
	 * Rebuilds the path from startIndex on, moving each x left by startIndex ticks and right by
	 * X_OFFSET; a start past the end leaves the path untouched.
	 */
	private void generatePath(ArrayList<Point> points, Path path, int startIndex) {
		if (points == null || startIndex >= points.size())
			return;
		path.reset();
		int offset = startIndex * mXUnit;
		path.moveTo(points.get(startIndex).x - offset + X_OFFSET, points.get(startIndex).y);
		for (int i = startIndex + 1; i < points.size(); i++) {
			path.lineTo(points.get(i).x - offset + X_OFFSET, points.get(i).y);
		}
	}

	/**
	 * Extends the line down to the x axis under the last point, then along the axis to the y-axis
	 * position, and close() returns to the first point, giving the filled region under the line.
	 */
	private void generateShadowPath(ArrayList<Point> points, Path path, int startIndex) {
		if (points.size() == 0)
			return;
		generatePath(points, path, startIndex);

		path.lineTo(points.get(points.size() - 1).x - mXUnit * startIndex + X_OFFSET, mXAxisPosition);
		path.lineTo(mYAxisPosition + X_OFFSET, mXAxisPosition);

		path.close();
	}

	/**
	 * 获得一个点索引编号
	 * 
	 * @param touchingX
	 * @param points
	 * @param startIndex
	 * @return
	 */
	private int getMatchPoint(float touchingX, ArrayList<Point> points, int startIndex) {
		// Returns the first point from startIndex on whose shifted x is within POINT_R of
		// touchingX; with ticks 58 apart, no offset and POINT_R 4, a touch at 60 matches the point
		// at 58 but not the one at 2. The caller has already removed X_OFFSET.
		if (points == null)
			return -1;
		for (int i = startIndex; i < points.size(); i++) {
			Point point = points.get(i);
			if (Math.abs(point.x - mXUnit * startIndex - touchingX) <= POINT_R) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While tracking, every event is consumed by returning true, so the view keeps receiving
		// move and up events after a down.
		boolean ret = true;
		if (!mAttrackTouching)
			ret = super.onTouchEvent(event);
		else {
			mTouchingX = event.getX();
			mTouchingY = event.getY();
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				mIsTouching = true;
				break;
			case MotionEvent.ACTION_MOVE:

				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsTouching = false;
				break;
			default:
				break;
			}

			// Every event re-runs point matching and redraws the marker at the new x.
			checkTouchingPoing(mTouchingX, action);
			invalidate();
		}
		return ret;
	}

	/**
	 * Turns touch positions into callbacks: reaching a point reports its value with true once,
	 * moving off reports the previous index with false, and up or cancel ends an active touch with
	 * false and resets the index.
	 */
	private void checkTouchingPoing(float touchingX, int action) {
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			int matchPointIndex = getMatchPoint(touchingX - X_OFFSET, mPoints, mOffsetIndex);
			Log.d(TAG, "checkTouchingPoing(), got matching point index = " + matchPointIndex);
			if (matchPointIndex != -1) {
				// Only the first match fires; sliding straight from one point onto another keeps
				// mTouchingPoint set, so only the index changes and no new enter callback is sent.
				if (mTouchingPoint == null) {
					mTouchingPoint = mPoints.get(matchPointIndex);
					if (mOnDataTouchListener != null)
						mOnDataTouchListener.onDataTouch(matchPointIndex,
								mDataValues.get(matchPointIndex).getY()
								, true);
				}
			} else {
				if (mTouchingPoint != null) {
					if (mOnDataTouchListener != null)
						mOnDataTouchListener.onDataTouch(mTouchingIndex, mDataValues.get(mTouchingIndex).getY(), false);
					mTouchingPoint = null;
				}
			}
			mTouchingIndex = matchPointIndex;
			break;
		default:
			if (mTouchingPoint == null)
				return;
			if (mOnDataTouchListener != null)
				mOnDataTouchListener.onDataTouch(mTouchingIndex, mDataValues.get(mTouchingIndex).getY(), false);
			mTouchingPoint = null;
			mTouchingIndex = -1;
			break;
		}
	}

	/**
	 * Square of side 2 * POINT_R centred on the point.
	 */
	private RectF pointToRect(Point p) {
		return new RectF(p.x - POINT_R, p.y - POINT_R, p.x + POINT_R, p.y + POINT_R);
	}

	/**
	 * Spreads all values evenly over the plot width by data count, not by mFixDataSize. Example: 6
	 * values over 293 px give a unit of 58, so point 3 is at 2 + 174 = 176; value 15 of max 30
	 * with 174 px height gives y = 179 - 87 = 92. A max of 0 throws ArithmeticException.
	 */
	private ArrayList<Point> getPoints(ArrayList<XYModel> data, int max, int xAsixPos, int height) {		
		if (data == null)
			return null;
		int size = data.size();
		ArrayList<Point> points = new ArrayList<Point>(size);
		int x, y, value;
		// With one value the unit would divide by zero, so it is 0 and the single point is centred
		// below instead.
		int dataSizeUnit = mDataSize != 1 ? (mWidth - mYAxisPosition - mChartMarginRight) / (mDataSize - 1) : 0;
		for (int i = 0; i < size; i++) {
			// With a single value x is centred between the y axis and the right margin.
			if (size == 1)
				x = mYAxisPosition + (mWidth - mYAxisPosition - mChartMarginRight) / 2;
			else
				x = mYAxisPosition + dataSizeUnit * i;
			value = data.get(i).getY();
			y = xAsixPos - (mValidHeight * value / max);
			points.add(new Point(x, y));
		}
		return points;
	}

	/**
	 * 设置控件数据及刻度参数
	 * 
	 * @param keys
	 * @param values
	 * @param maxValue
	 * @param averageValue
	 */
	public void setupView(ArrayList<String> keys, ArrayList<XYModel> values, int maxValue, int averageValue) {
		// setData already lays out with the old maximum; the points are computed again once the
		// new max and step are stored. An average of 0 throws ArithmeticException at the ruler
		// count.
		setData(keys, values);
		this.mMaxValue = maxValue;
		this.mAverageValue = averageValue;
		mRulerCount = mMaxValue / mAverageValue;
		calculateChartParams();
		postInvalidate();
	}

	public void setFixedDataSize(int size) {
		// Keeps the window at two or more here; setData may still set 0 or 1, which initXUnit
		// handles as a single span.
		if (size < 2)
			throw new IllegalArgumentException("size must be more than 1");
		this.mFixDataSize = size;
	}

	/**
	 * 向控件中填充数据
	 * 
	 * @param keys
	 *            有序列表，横坐标文本序列
	 * @param values
	 */
	public void setData(ArrayList<String> keys, ArrayList<XYModel> values) {
		// Keys are required and must match values one to one; values may be null, which shows the
		// no-data hint.
		if (keys == null)
			throw new IllegalArgumentException("keys can not be null");
		if (values != null && keys.size() != values.size())
			throw new IllegalArgumentException("values' size does not match keys' size");
		// The lists are kept, not copied, so addData appends to the caller's lists as well.
		mDataKeys = keys;
		mDataValues = values;
		mDataSize = mDataKeys.size();
		mFixDataSize = mDataSize;
		mPath.reset();
		mShadowPath.reset();
		calculateChartParams();
		postInvalidate();
	}

	/**
	 * Appends one value without a full relayout: with a window of 6 and 8 values the offset
	 * becomes 2, so ticks show keys 2 to 7 and points 2 to 7 are drawn from the y axis. Axis
	 * positions come from the last layout.
	 */
	public void addData(String key, XYModel value) {
		if (key == null)
			throw new IllegalArgumentException("keys can not be null");
		if (mDataValues == null)
			mDataValues = new ArrayList<XYModel>();
		if (mPoints == null)
			mPoints = new ArrayList<Point>();
		mDataKeys.add(key);
		mDataValues.add(value);
		
		mDataSize = mDataValues.size();
		if (mDataSize > mFixDataSize)
			mOffsetIndex = mDataSize - mFixDataSize;
		else
			mOffsetIndex = 0;
		
		// The new point's x is the tick step times its index; y is scaled the same way as in
		// getPoints.
		Point point = getPoint(value.getY(), mMaxValue, mXAxisPosition, mHeight,
				mDataValues.size() - 1);
		mPoints.add(point);
		generatePath(mPoints, mPath, mOffsetIndex);
		generateShadowPath(mPoints, mShadowPath, mOffsetIndex);
		// Clearing the touched point and replaying a down gives a finger still on the chart an
		// enter callback for whatever point is now under it.
		mTouchingPoint = null;
		if (mIsTouching)
			checkTouchingPoing(mTouchingX, MotionEvent.ACTION_DOWN);
		postInvalidate();
	}

	/**
	 * Sorts a copy so the caller's order is kept, then takes the last and first entries as max and
	 * min; null or empty input leaves the old values.
	 */
	private void calculateMaxData(ArrayList<Integer> values) {
		if (values == null || values.size() <= 0)
			return;
		ArrayList<Integer> tempValues = new ArrayList<Integer>();
		tempValues.addAll(values);
		Collections.sort(tempValues);
		mMaxData = tempValues.get(tempValues.size() - 1);
		mMinData = tempValues.get(0);
	}

	public void setYUnit(String unitStr) {
		if (unitStr == null)
			mYUnitStr = "";
		else
			mYUnitStr = unitStr;
	}

	public void setMax(String mMax) {
		if (mMax == null)
			this.mMax = "";
		else
			this.mMax = mMax;
	}

	public void setMin(String mMin) {
		if (mMin == null)
			this.mMin = "";
		else
			this.mMin = mMin;
	}

	/**
	 * 获得最大值
	 * @return
	 */
	public Number getTotalvalue() {
		return mMaxValue;
	}

	/**
	 * 设置最大值与平均值
	 * @param _mTotalValue 设置最大值
	 * @param _mAverageValue 设置平均值
	 */
	public void setMaxAndAveragevalue(int _mTotalValue, int _mAverageValue) {
		// Ruler count and y label width update here, but positions are not recomputed until the
		// next layout or data call. An average of 0 throws ArithmeticException.
		mMaxValue = _mTotalValue;
		mAverageValue = _mAverageValue;
		mRulerCount = mMaxValue / mAverageValue;
		if (mDrawYText)
			mYTextWidth = (int) (getTextWidth(mTextPaint, String.valueOf(mMaxValue)));
	}



	/**
	 * Integer math, e.g. value 10 gives 179 - 174 * 10 / 30 = 179 - 58 = 121.
	 */
	private Point getPoint(int value, int max, int xAsixPos, int height, int index) {
		int x, y;
		x = mYAxisPosition + mXUnit * index;
		y = xAsixPos - (mValidHeight * value / mMaxValue);
		Point point = new Point(x, y);
		return point;
	}

	/**
	 * 设置控件图安距
	 * 
	 * @param marginLeft
	 * @param marginTop
	 * @param marginRight
	 * @param marginBottom
	 */
	public void setChartMargin(int marginLeft, int marginTop, int marginRight, int marginBottom) {
		// Margins take effect on the next calculateChartParams, run by layout, setData, setupView
		// or setTextSize.
		if (marginLeft < 0 || marginTop < 0 || marginRight < 0 || marginBottom < 0)
			throw new IllegalArgumentException("Chart margin value can not be less than 0");
		this.mChartMarginLeft = marginLeft;
		this.mChartMarginTop = marginTop;
		this.mChartMarginRight = marginRight;
		this.mChartMarginBottom = marginBottom;
	}

	public void setChartMarginTop(int margin) {
		if (margin < 0)
			throw new IllegalArgumentException("Chart margin value can not be less than 0");
		this.mChartMarginTop = margin;
	}

	public void setChartMarginLeft(int margin) {
		if (margin < 0)
			throw new IllegalArgumentException("Chart margin value can not be less than 0");
		this.mChartMarginLeft = margin;
	}

	public void setChartMarginRight(int margin) {
		if (margin < 0)
			throw new IllegalArgumentException("Chart margin value can not be less than 0");
		this.mChartMarginRight = margin;
	}

	public void setChartMarginBottom(int margin) {
		if (margin < 0)
			throw new IllegalArgumentException("Chart margin value can not be less than 0");
		this.mChartMarginBottom = margin;
	}

	public void setShadowColors(int startColor, int endColor) {
		mPathShadowStartColor = startColor;
		mPathShadowEndColor = endColor;
		// Before the first layout the height is 0, and onLayout then builds the gradient from
		// these colors.
		if (mHeight > 0) {
			mPathGradient = new LinearGradient(0, mChartMarginTop, 0, mXAxisPosition, mPathShadowStartColor,
					mPathShadowEndColor, TileMode.CLAMP);
			postInvalidate();
		}
	}

	public boolean isYTextShow() {
		return mDrawYText;
	}

	public void setYTextShow(boolean show) {
		// The width change moves the y axis only when calculateChartParams next runs.
		if (mDrawYText != show) {
			mDrawYText = show;
			mYTextWidth = show ? (int) (getTextWidth(mTextPaint, String.valueOf(mMaxValue))) : 0;
		}
	}

	public boolean isXTextShow() {
		return mDrawXText;
	}

	public void setXTextShow(boolean show) {
		if (mDrawXText != show) {
			mDrawXText = show;
			// Hidden x labels free their height, which lowers the x axis at the next
			// recalculation.
			mXTextHeight = show ? (int) getPaintTextHeight(mTextPaint) : 0;
		}
	}

	public boolean isVerticalLineShow() {
		return mIsVerticalLineShow;
	}

	public void setVerticalLineShow(boolean mIsYLineShow) {
		this.mIsVerticalLineShow = mIsYLineShow;
	}

	public boolean isHorizontalLineShow() {
		return mIsHorizontalLineShow;
	}

	public void setHorizontalLineShow(boolean isShow) {
		this.mIsHorizontalLineShow = isShow;
	}

	public boolean isBaseTopLineShow() {
		return mIsBaseTopLineShow;
	}

	public void setBaseTopLineShow(boolean isShow) {
		this.mIsBaseTopLineShow = isShow;
	}

	public boolean isBaseBottomLineShow() {
		return mIsBaseBottomLineShow;
	}

	public void setBaseBottomLineShow(boolean mIsBaseBottomLineShow) {
		this.mIsBaseBottomLineShow = mIsBaseBottomLineShow;
	}

	public boolean isPointFill() {
		return mPointIsFill;
	}

	public void setPointFill(boolean mPointIsFill) {
		this.mPointIsFill = mPointIsFill;
	}

	public boolean isShowMaxAndMin() {
		return mIsShownMaxAndMin;
	}

	public void setShowMaxAndMin(boolean mIsShownMaxAndMin) {
		this.mIsShownMaxAndMin = mIsShownMaxAndMin;
	}

	public boolean isShowBaseLinePoint() {
		return mIsShownBaseLinePoint;
	}

	public void setShowBaseLinePoint(boolean mIsShownBaseLinePoint) {
		this.mIsShownBaseLinePoint = mIsShownBaseLinePoint;
	}

	public boolean isDashEffect() {
		return mIsDashEffects;
	}

	public void setIsDashEffect(boolean mIsDashEffects) {
		this.mIsDashEffects = mIsDashEffects;
	}

	public boolean isCircleColorChange() {
		return mIsCircleColorChange;
	}

	public void setIsCircleColorChange(boolean mIsCircleColorChange) {
		this.mIsCircleColorChange = mIsCircleColorChange;
	}

	public void setIsShowDashLine(boolean mIsShowDashLine) {
		this.mIsShowDashLine = mIsShowDashLine;
	}

	public boolean isShowDashLine() {
		return mIsShowDashLine;
	}

	public void enableTouchTracking(boolean enable) {
		mAttrackTouching = enable;
	}

	public void setTextSize(float size) {
		mTextSize = size;
		mTextPaint.setTextSize(mTextSize);
		// Label height is remeasured and the layout redone because the x axis sits above the label
		// band.
		mXTextHeight = (int) getPaintTextHeight(mTextPaint);
		calculateChartParams();
		postInvalidate();
	}

	/**
	 * Reference line drawn across the plot at a value; equality looks at the value only, so the
	 * color is ignored.
	 */
	private static class BaseLine {
		Number value;
		int color;

		public BaseLine(Number value, int color) {
			this.value = value;
			this.color = color;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof BaseLine))
				return false;
			// Number.equals also compares the boxed type, so 20 and 20.0 count as different lines.
			return this.value.equals(((BaseLine) o).value);
		}
	}

	public void setPointCenterColor(int color) {
		this.mPointCenterColor = color;
	}

	/**
	 * Merges lines in: one whose value is already present is removed and re-added at the end with
	 * the new color, while null or empty input clears every line. Changes show at the next draw.
	 */
	public void addBaseLine(ArrayList<DottedLineModel> _mDottedLineModels) {
		if (_mDottedLineModels == null || _mDottedLineModels.size() <= 0) {
			mBaseLines.clear();
			return;
		}
		for (int i=0; i<_mDottedLineModels.size();i++) {
			BaseLine line = new BaseLine(_mDottedLineModels.get(i).getY(), _mDottedLineModels.get(i).getColor());
			int index = mBaseLines.indexOf(line);
			if (index != -1) {
				mBaseLines.remove(index);
			}
			mBaseLines.add(line);
		}
	}

	public void setNoDataHintText(String text) {
		if (text != null)
			mNoDataHintString = text;
	}

	/**
	 * Called with true when a touch reaches a point and with false and the last touched index when
	 * it leaves or the touch ends.
	 */
	public static interface OnDataTouchListener {
		public void onDataTouch(int index, int value, boolean isTouching);
	}

	public void setOnDataTouchListener(OnDataTouchListener listener) {
		// A listener turns touch tracking on; null only detaches it and leaves tracking as it was.
		if (listener != null)
			mAttrackTouching = true;
		mOnDataTouchListener = listener;
	}

	private double getPaintTextHeight(Paint p) {
		FontMetrics fm = p.getFontMetrics();
		// Rounded up so the label band is never shorter than the font's ascent-to-descent span.
		return Math.ceil(fm.descent - fm.ascent);
	}

	private float getTextWidth(Paint p, String str) {
		// Two extra pixels of padding beyond the measured text width.
		return p.measureText(str) + 2;
	}

	private void drawText(String text, int x, int y, Canvas canvas) {
		canvas.drawText(text, x, y, mTextPaint);
	}

}
