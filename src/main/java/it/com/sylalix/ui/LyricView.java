/*
 * Parses a GB2312-encoded timed lyric file into a list of lines ordered by start time, then draws
 * that list as a vertical column with the current line filled left to right in red. readLrc and
 * setLrc fill a static list and flag that every LyricView instance shares. SelectIndex maps a
 * playback time in milliseconds to the current index and its fill fraction and requests a redraw.
 * onDraw places line i at offsetY plus i times (text size + INTERVAL), and SpeedLrc derives a
 * scroll step from that same position. onSizeChanged must run before drawing, because it supplies
 * the horizontal center.
 */
package it.com.sylalix.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sydefen.framework.util.FileUtil;

import it.com.sylalix.R;
import it.com.sylalix.module.voice.LyricObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 歌词的自定义控件类
 */
public class LyricView extends TextView {

	/**
	 * Draws every line except the current one, and the "not found" message; init replaces it.
	 */
	Paint paint = new Paint();
	// 歌词间隔
	public static int INTERVAL = 45;

	/**
	 * Baseline y of line index 0; init overwrites this starting value with 320.
	 */
	private float offsetY = 300f;
	private int lrcIndex = 0;

	// 字体大小
	private float mWordSize;
	private float mX;
	/**
	 * Fraction of the current line already played, kept below 1 and used as the gradient's colour
	 * stop.
	 */
	private float mSpeed = 0;
	private Bitmap mFlag;   //歌词标志

	/**
	 * Static, so a file loaded through one instance is what every instance shows; it is true only
	 * while the list holds at least one line.
	 */
	private static boolean blLrc = false;
    /*
     * 每一句歌词的内容和对应的起始时间毫秒值封装在一起，方便读取和展示
     */
	private static ArrayList<LyricObject> mLrcList;

	public LyricView(Context context) {
		super(context);
		init();
	}

	public LyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	// 读取歌词
	public static void readLrc(String strLrc) {
		// Keyed by start time in milliseconds, so lines come out sorted, and a later tag with the
		// same time replaces an earlier one.
		TreeMap<Integer, LyricObject> lrc_read = new TreeMap<Integer, LyricObject>();
		FileInputStream in = null;
        /*
         * 解析歌词文件：每一行形如[mm:ss.xx]歌词，时间标签不符合格式的不会被读取。
         * 读取的歌词按起始时间放在TreeMap中。
         */
		try {

			File saveFile = new File(strLrc);
			// A missing path or a directory clears the flag and returns, leaving the previous list
			// untouched.
			if (saveFile.isFile() != true) {
				blLrc = false;
				return;
			} else {
				blLrc = true;
			}
			in = new FileInputStream(saveFile);
			InputStreamReader input = new InputStreamReader(in, "GB2312");
			BufferedReader reader = new BufferedReader(input);
			String tmpstr;
			int i = 0;
			Pattern lrcPattern = Pattern.compile("\\d{2}");
			while (null != (tmpstr = reader.readLine())) {
				// For example, "[00:12.50][01:30.00]Hi" becomes "00:12.50@01:30.00@Hi", which
				// splits into two tags and the text.
				tmpstr = tmpstr.replace("[", "");
				tmpstr = tmpstr.replace("]", "@");

				String[] splitstr = tmpstr.split("@");
				// A trailing "@" means the line holds only tags; split drops the trailing empty
				// piece, so every piece is a tag and gets empty text.
				if (tmpstr.endsWith("@")) {
					for (int k = 0; k < splitstr.length; k++) {
						String tag = splitstr[k];
						// "01:30.50" becomes "01@30@50"; a tag such as "ti:Title" yields only two
						// fields and is skipped.
						tag = tag.replace(":", ".");
						tag = tag.replace(".", "@");
						String[] fields = tag.split("@");
						Matcher m = lrcPattern.matcher(fields[0]);
						if (fields.length == 3 && m.matches()) {
							int min = Integer.parseInt(fields[0]);
							int sec = Integer.parseInt(fields[1]);
							int mis = Integer.parseInt(fields[2]);
							// The third field counts hundredths, so 01:30.50 gives (60 + 30) *
							// 1000 + 50 * 10 = 90500 ms.
							int currentTime = (min * 60 + sec) * 1000 + mis * 10;
							LyricObject item1 = new LyricObject();
							item1.beginTime = currentTime;
							item1.lrc = "";
							lrc_read.put(currentTime, item1);
						}
					}
				} else {
					// The last piece is the text and every earlier piece is a tag, so a line with
					// two tags adds two entries sharing one text.
					String currentContent = splitstr[splitstr.length - 1];
					for (int a = 0; a < splitstr.length - 1; a++) {
						String tag = splitstr[a];
						tag = tag.replace(":", ".");
						tag = tag.replace(".", "@");
						String[] fields = tag.split("@");
						Matcher m = lrcPattern.matcher(fields[0]);
						if (fields.length == 3 && m.matches()) {
							int min = Integer.parseInt(fields[0]);
							int sec = Integer.parseInt(fields[1]);
							int mis = Integer.parseInt(fields[2]);
							int currentTime = (min * 60 + sec) * 1000 + mis * 10;
							LyricObject item1 = new LyricObject();
							item1.beginTime = currentTime;
							item1.lrc = currentContent;
							lrc_read.put(currentTime, item1);
							i++;
						}
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileUtil.closeStream(in);
		}
		// Each entry's timeline is the next start minus its own: starts 1000, 4000 and 9000 give
		// 3000 and 5000, and the last entry is added with timeline unchanged.
		mLrcList.clear();
		Iterator<Integer> iterator = lrc_read.keySet().iterator();
		LyricObject oldval = null;
		int i = 0;
		while (iterator.hasNext()) {
			Object key = iterator.next();
			LyricObject val = (LyricObject) lrc_read.get(key);

			if (oldval == null) {
				oldval = val;

			} else {
				LyricObject item = oldval;
				item.timeline = val.beginTime - oldval.beginTime;
				mLrcList.add(item);
				oldval = val;
				i++;
			}
			if (!iterator.hasNext()) {
				mLrcList.add(val);
			}
		}
		blLrc = !mLrcList.isEmpty();
	}
	//自定义的setter方法
	public void setLrc(ArrayList<LyricObject> lrc) {
		// Null or empty input only clears the flag; otherwise the caller's list itself becomes the
		// shared list.
		if (lrc == null || lrc.isEmpty()) {
			blLrc = false;
		} else {
			mLrcList = lrc;
			blLrc = true;
			postInvalidate();
		}
	}

	/**
	 * 获取歌词状态
	 */
	public static boolean isBlLrc() {
		return blLrc;
	}

	//自定义控件初始化方法，设置一些基本属性
	public void init() {
		//设置歌词列表
		mLrcList = new ArrayList<LyricObject>();
		//设置歌词Y轴移动距离
		offsetY = 320f;
		//获取字体大小
		mWordSize = getTextSize();
		//设置画笔属性
		paint = new Paint();
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(0xffffffff);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setAlpha(180);
		paint.setTextSize(mWordSize);
		//获取歌词标志
		mFlag = BitmapFactory.decodeResource(getResources(), R.drawable.lrc_play);
		Matrix matrix = new Matrix();
		// Scales the marker so its height equals the text size: a 64 px bitmap with 32 px text
		// gives a factor of 0.5.
		float f = mWordSize / mFlag.getHeight();
		matrix.postScale(f, f, (mFlag.getWidth()) / 2, (mFlag.getHeight()) / 2);
		//设置歌词标志大小
		mFlag = Bitmap.createBitmap(mFlag, 0, 0, mFlag.getWidth(),
				mFlag.getHeight(), matrix, true);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//绘制歌词和动画
		if (lrcIndex >= 0) {
			//判断音乐有无歌词或加载歌词有无成功
			if (blLrc && null != mLrcList && !mLrcList.isEmpty()) {
				//获取当前歌词
				LyricObject temp = mLrcList.get(lrcIndex);
				// The current line uses the TextView's own paint, so the shader set here never
				// reaches the paint used for the other lines.
				TextPaint p = getPaint();
				p.setTextAlign(Paint.Align.CENTER);
				float pWidth = p.measureText(temp.lrc);
				float left = mX - pWidth / 2;
				int[] colors = new int[]{0xffe40d43, 0xffffffff};
				// Two stops only 0.001 apart make a hard edge: at mSpeed 0.4, the left 40% of the
				// text is red and the rest is white.
				float[] positions = new float[]{mSpeed, mSpeed + 0.001f};
				//设置着色器，就是歌词获取焦点时出现的颜色填充动画效果
				Shader shader = new LinearGradient(left, 0, left + pWidth, 0, colors, positions, Shader.TileMode.CLAMP);
				p.setShader(shader);
				//当前歌词的纵向位置
				float y = offsetY + (mWordSize + INTERVAL) * lrcIndex;
				//绘制获得焦点的歌词
				canvas.drawText(temp.lrc, mX, y, p);
				//绘制歌词标志
				canvas.drawBitmap(mFlag, mX - pWidth / 2 - mWordSize * 3 / 2, y - mWordSize * 4 / 5, p);
				//绘制未获取焦点歌词
				for (int i = lrcIndex - 1; i >= 0; i--) {
					// Lines above the current one are drawn upward until one would sit above the
					// top edge.
					temp = mLrcList.get(i);
					//判断绘制是否超出屏幕
					float currentY = offsetY + (mWordSize + INTERVAL) * i;
					if (currentY < 0) {
						break;
					}
					canvas.drawText(temp.lrc, mX, offsetY + (mWordSize + INTERVAL) * i,
							paint);

				}
				for (int i = lrcIndex + 1; i < mLrcList.size(); i++) {
					// Lines below are drawn until one would fall past the view's height.
					temp = mLrcList.get(i);
					//判断绘制是否超出屏幕
					float currentY = offsetY + (mWordSize + INTERVAL) * i;
					if (currentY > getHeight()) {
						break;
					}
					canvas.drawText(temp.lrc, mX, offsetY + (mWordSize + INTERVAL) * i,
							paint);

				}
			} else {
				paint.setTextSize(mWordSize);
				canvas.drawText("找不到歌词", mX, offsetY, paint);
			}
		}
	}

	//记录控件水平中心位置
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		mX = w * 0.5f;
		super.onSizeChanged(w, h, ow, oh);

	}

	//歌词滚动时调用的滚动方法
	public Float SpeedLrc() {
		float speed = 0;
		// The step is the current line's distance below y = 220, divided by 20: offsetY 320, size
		// 30, index 2 gives (470 - 220) / 20 = 12.5; at or above 220 it is 0.
		if (offsetY + (mWordSize + INTERVAL) * lrcIndex > 220) {
			speed = (offsetY + (mWordSize + INTERVAL) * lrcIndex - 220) / 20;
		} else if (offsetY + (mWordSize + INTERVAL) * lrcIndex < 120) {
			speed = 0;
		}
		return speed;
	}

    //获取当前歌词索引
	public int getLrcIndex() {
		return lrcIndex;
	}

    //根据播放时间定位当前歌词
	public void SelectIndex(int time) {
		// Without loaded lyrics the call does nothing, not even a redraw.
		if (blLrc) {
			if (lrcIndex < 0) {
				lrcIndex = 0;
			}
			LyricObject temp = mLrcList.get(lrcIndex);
			// Fraction of the current line's duration already played.
			mSpeed = (time - temp.beginTime) / temp.timeline;
			if (mSpeed > 1) {
				mSpeed = 0.999f;
			}
			//通过对比循环得出当前时间对应的歌词
			int number = 0;
			// Counts the lines that start strictly before the given time, so number - 1 is the
			// last line already started: starts 0, 3000 and 8000 at time 5000 give index 1.
			for (int i = 0; i < mLrcList.size(); i++) {
				temp = mLrcList.get(i);
				if (temp.beginTime < time) {
					number += 1;
				}
			}

			// When the index moves forward, the fraction was computed for the old line, so the new
			// line is drawn fully filled until the next call.
			if (number - 1 > lrcIndex) {
				mSpeed = 0.999f;
			}
			lrcIndex = number - 1;
			// At or before the first start time the count is 0, which would give -1, so the index
			// is held at the first line.
			if (lrcIndex < 0) {
				lrcIndex = 0;
			}
			postInvalidate();
		}
	}

    //可自定义控件的Setter和Getter方法
	public float getOffsetY() {
		return offsetY;
	}

	/**
	 * Moves the whole column on the next draw; this setter does not request a redraw itself.
	 */
	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}
}
