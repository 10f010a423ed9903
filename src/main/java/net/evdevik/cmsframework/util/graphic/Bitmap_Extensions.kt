/*
 * Decodes a whole bitmap or a rectangular region from a file, returning null when the file is
 * missing or decoding throws. Each call wraps the file stream in Glide's buffered stream, backed
 * by a fresh array pool, and then in a mark-enforcing stream. Once the file is open, the buffer is
 * released, the pool is cleared and the file is closed, whether decoding succeeds or not.
 */
package net.evdevik.cmsframework.util.graphic

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Rect

import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream
import com.bumptech.glide.util.MarkEnforcingInputStream

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

fun bitmapFromFile(file:File, options:BitmapFactory.Options? = null):Bitmap?{

    val f = try{
        FileInputStream(file)
    }catch (e:FileNotFoundException){
        null
    }

    if (f == null) return null

    // A new pool for each call means no buffer is shared between decodes.
    val byteArrayPool: LruArrayPool = LruArrayPool()
    val rbs = RecyclableBufferedInputStream(f, byteArrayPool)
    val meis = MarkEnforcingInputStream(rbs)

    return try {
        BitmapFactory.decodeStream(meis,null,options)
    }catch (e:Exception) {
        null
    }finally {
        // The buffer goes back to the pool before the pool is cleared, and the file is closed.
        rbs.release()
        byteArrayPool.clearMemory()
        f.close()
    }
}

fun regionBitmapFromFile(file:File, rect:Rect, options:BitmapFactory.Options? = null):Bitmap?{

    val f = try{
        FileInputStream(file)
    }catch (e:FileNotFoundException){
        null
    }

    if (f == null) return null

    val byteArrayPool: LruArrayPool = LruArrayPool()
    val rbs = RecyclableBufferedInputStream(f, byteArrayPool)
    val meis = MarkEnforcingInputStream(rbs)

    return try{
        // The non-null assertion turns a null decoder into an exception, which the catch maps to a
        // null result.
        val brd = BitmapRegionDecoder.newInstance(meis, false)!!
        val bmp = brd.decodeRegion(rect,options)
        brd.recycle()
        bmp
    }catch (e:Exception){
        null
    }finally {
        rbs.release()
        byteArrayPool.clearMemory()
        f.close()
    }
}
