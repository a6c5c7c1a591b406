/*
 * Turns a site icon bitmap into a small rounded-corner PNG stored per host, and finds that file
 * again later. saveFavicon picks the size and hands off to saveRoundedPng, which crops, scales and
 * masks the icon through createRoundedBitmap before writing it. getFaviconUri and getFaviconPath
 * build the same file name from getHost and the MD5 of the host, so any URL on that host finds the
 * saved icon.
 */
package app.files;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import util.ViewUtils;

public class FaviconUtils
{
	public static boolean saveFavicon(Context context, String url, Bitmap icon)
	{
		String faviconPath = getFaviconPath(context, url);
		if(faviconPath == null)
		{
			return false;
		}
		// The output is a square with a 24dp side and a 4dp corner radius, both converted to
		// pixels for the current display.
		int size = ViewUtils.dpToPx(context, 24F);
		int round = ViewUtils.dpToPx(context, 4F);
		boolean newFavOk = FaviconUtils.saveRoundedPng(icon, faviconPath, size, round);
		return newFavOk;
	}

	public static boolean saveRoundedPng(Bitmap src, String path, int size, int round)
	{
		if(src == null || src.isRecycled() || path == null || path.isEmpty())
		{
			return false;
		}
		else
		{
			Bitmap newBitmap = createRoundedBitmap(src, size, size, round);
			if(newBitmap != null)
			{
				File newFile = new File(path);
				// 检查父目录是否存在 (没有希望可以自己建图标目录)
				File parentFile = newFile.getParentFile();
				// The parent folder is created when needed; if it is missing and cannot be made,
				// nothing is written and the method returns false.
				if(parentFile != null && (parentFile.exists() || parentFile.mkdirs()))
				{
					// An existing icon is deleted before writing, and a failed delete returns
					// false instead of writing over it.
					if(newFile.exists())
					{
						// 删除原来图标
						if(!newFile.delete())
						{
							return false;
						}
					}
					boolean saved = false;
					try
					{
						FileOutputStream fileOutputStream = new FileOutputStream(newFile);
						newBitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, fileOutputStream);
						fileOutputStream.flush();
						saved = true;
						fileOutputStream.close();
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					return saved;
				}
			}
		}
		return false;
	}

	/**
	 * 创建圆角图片
	 * @param src bitmap位图，引用外部实例
	 * @param dw 目标宽度
	 * @param dh 目标高度
	 * @param roundPx 圆角程度
	 * @return 创建圆角图片，该实例需要手动释放
	 */
	public static Bitmap createRoundedBitmap(Bitmap src, int dw, int dh, int roundPx)
	{
		if(src == null || src.isRecycled())
		{
			return null;
		}
		int sw = src.getWidth();
		int sh = src.getHeight();
		int tempW;
		int tempH;
		// The crop window has the target aspect ratio and is as large as the source allows.
		// Example: a 200x100 source for a 48x48 target has ratio 2 ≥ 1, so tempH is 100 and tempW
		// is 100.
		float whRatio1 = ((float)dw) / dh; // 目标宽高比例
		float whRatio2 = ((float)sw) / sh; // 原图宽高比例
		// 中间截取源图适应目标位图宽高比例
		if(whRatio2 >= whRatio1) // 按照高度拉伸
		{
			tempH = sh;
			tempW = (int) (whRatio1 * tempH);
		}
		else // 按照宽度拉伸
		{
			tempW = sw;
			tempH = (int) (tempW / whRatio1);
		}
		// 计算原位图与目标位图的尺寸比例，这个也就是目标位图的放大比例
		float ratio;
		// The image is only ever scaled down. For the 200x100 source, ratio is 48/100 = 0.48, so
		// the source becomes 96x48. A 20x10 source gives 48/10 capped at 1, so the output becomes
		// the 10x10 crop instead of being enlarged.
		if((ratio = Math.min(((float)dh) / tempH, 1F)) < 1F)
		{
			// 小于1时，创建缩放矩阵
			Matrix matrix = new Matrix();
			matrix.postScale(ratio, ratio);
			// 缩放原位图
			src = Bitmap.createBitmap(src, 0, 0, sw, sh, matrix, true);
		}
		else
		{
			// 无需缩小时，目标宽高取截取后的尺寸
			dw = tempW;
			dh = tempH;
		}
		// 创建目标Bitmap
		Bitmap bitmap = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);
		// 创建目标Bitmap的画布
		Canvas canvas = new Canvas(bitmap);
		// 创建画笔
		Paint paint = new Paint();
		// 开启抗锯齿
		paint.setAntiAlias(true);
		// The rounded rectangle is drawn opaque first, and the SRC_IN mode set next keeps source
		// pixels only where that shape has alpha, so the corners stay transparent.
		RectF rectF = new RectF(new Rect(0, 0, dw, dh));
		// 填充颜色
		canvas.drawColor(Color.TRANSPARENT);
		// 圆角矩形
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// 只绘制出相交的目标圆角矩形
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// 缩放图片，让图片内容剧中显示
		float fleft = dw/2F - sw*ratio/2F;
		// The offsets center the scaled source and let the overflow fall off the edges. For 96x48
		// in 48x48, fleft = 24 - 48 = -24 and ftop = 0, which crops 24 pixels from each side.
		float ftop = dh/2F - sh*ratio/2F;
		canvas.drawBitmap(src, fleft, ftop, paint);
		// 保存画布
		canvas.save();
		return bitmap;
	}

	public static Uri getFaviconUri(Context context, String url)
	{
		String faviconPath = getFaviconPath(context, url);
		if(faviconPath == null)
		{
			return null;
		}
		File iconFile = new File(faviconPath);
		if(iconFile.exists())
		{
			return Uri.fromFile(iconFile);
		}
		else
		{
			return null;
		}
	}

	/**
	 * 获取网址图标路径<br/>
	 * 每次调用不代表去创建文件，网址为空返回 null<br/>
	 * {@link #getHost(String)}
	 * {@link TextEncoding#md5(String)}<br/>
	 */
	public static String getFaviconPath(Context context, String url)
	{
		if(context == null || url == null || url.isEmpty())
		{
			return null;
		}
		String host = getHost(url);
		if(host.isEmpty())
		{
			return null;
		}
		return CacheFiles.getCacheFilePath(context, "favicons", TextEncoding.md5(host));
	}

	/**
	 * 在字符串中取出网址前缀、斜杠、后面问号之间的内容
	 */
	public static String getHost(String url)
	{
		int begin = url.indexOf("://");
		if(begin >= 0)
		{
			begin += "://".length();
		}
		else
		{
			begin = url.indexOf(':') + 1;
		}
		int end = url.indexOf('/', begin);
		if(end < 0)
		{
			end = url.indexOf('?', begin);
		}
		if(end < 0)
		{
			end = url.length();
		}
		return url.substring(begin, end);
	}
}
