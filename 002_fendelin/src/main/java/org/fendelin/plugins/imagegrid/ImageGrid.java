/*
 * Loads grid images into ImageViews through Universal Image Loader, for a host object that calls
 * back into script code. The host calls Init first, which stores the context and looks up the
 * parent's public CallScript(Bundle) method by reflection. InitImageLoader must run before
 * DisplayImage or RemoveFromCache, because those methods use the loader and display options that
 * it sets up. CallPlugin returns null whatever bundle it is given.
 */
package org.fendelin.plugins.imagegrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.lang.reflect.Method;

public class ImageGrid 
{
	public static String TAG = "ImageGrid";
	public static float VERSION = 1.0F;
	
	private Context m_ctx = null;
	private Object m_parent = null;
	private Method m_callscript = null;
	private String m_OnMyReply = null;
	
	private ImageLoader m_imageLoader = null;
	private DisplayImageOptions m_displayOptions = null;
	
	public ImageGrid()
	{
		Log.d(TAG,"Creating plugin object");
	}

	public void Init(Context ctx, Object parent)
	{
		try
		{
			Log.d(TAG,"Initialising plugin object");
			
			m_ctx = ctx;
			m_parent = parent;

			Log.d(TAG,"Getting CallScript method");

			Class<?> clazz = parent.getClass();
			// getMethod finds only public methods, including inherited ones. If the method is
			// missing, the exception is logged and m_callscript stays null, so each later
			// CallScript logs an error instead of throwing.
			m_callscript = clazz.getMethod("CallScript", Bundle.class);
			
		} catch ( Exception e )
		{
			Log.e(TAG,"Failed to Initialise plugin!",e);
		}
	}

	public String CallPlugin(Bundle b)
	{
		return null;
	}

	private void CallScript(Bundle b)
	{
		try
		{
			// Any failure is caught and logged here, including an exception thrown inside the
			// script function.
			m_callscript.invoke(m_parent, b);
			
		} catch ( Exception e )
		{
			Log.e(TAG,"Failed to call script function!",e);
		}
	}

	// UIL specific functions

	/*
	 * public functions callable from script
	 */

	public void InitImageLoader (Integer colWidth, Integer colHeight, Integer cacheSize) {
        // Create global configuration and initialize ImageLoader with this configuration
    	ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(m_ctx);
    	config.threadPriority(Thread.NORM_PRIORITY);
    	config.denyCacheImageMultipleSizesInMemory();
    	config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
    	// Unboxing the Integer arguments means a null value throws here.
    	config.diskCacheSize(cacheSize);
    	// Decoded images are scaled to fit within colWidth by colHeight, both before they are
    	// written to disk and when they are held in memory.
    	config.diskCacheExtraOptions(colWidth, colHeight, null);
    	config.memoryCacheExtraOptions(colWidth, colHeight);
    	// LIFO loads the most recently requested images first.
    	config.tasksProcessingOrder(QueueProcessingType.LIFO);
    	config.writeDebugLogs();
    	// The loader is a process-wide singleton, so a second call reuses the configuration that
    	// is already set.
    	m_imageLoader = ImageLoader.getInstance();
    	m_imageLoader.init(config.build());
    	
		int imgLoading = GetResId(m_ctx, "drawable/black");
		// Populate the options we need
		m_displayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(imgLoading)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	}

    public static int GetResId( Context ctx, String path )
    {
    	int id = 0;
    	
    	String pkg = ctx.getPackageName();
    	// Unless the running package name contains this fixed name, the lookup uses the fixed
    	// package; for example, "drawable/black" becomes "<fixed package>:drawable/black", and
    	// getIdentifier returns 0 when no such resource exists.
    	if ( pkg.indexOf("com.lanrino.androidscriptfree") == -1 )
    		pkg = "com.lanrino.androidscriptfree";
    	id = ctx.getResources().getIdentifier(pkg + ":" + path, null, null);
    	
    	Log.d(TAG,"GetResId(" + path + ") -> " + id);
    	
    	return(id);
    }
    
    public void DisplayImage (String fileName, ImageView imageView) {
        m_imageLoader.displayImage(fileName, imageView, m_displayOptions);
    }
    
    public void RemoveFromCache (String fileName) {
    	// Both caches are cleared under the same key, so the next DisplayImage for that name loads
    	// the image again.
    	DiskCacheUtils.removeFromCache(fileName, m_imageLoader.getDiskCache());
    	MemoryCacheUtils.removeFromCache(fileName, m_imageLoader.getMemoryCache());
    }
}
