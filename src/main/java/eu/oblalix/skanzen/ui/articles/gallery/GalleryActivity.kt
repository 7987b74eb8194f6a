/*
 * Builds a sideways pager of full-screen pictures. One list, read once from the intent, feeds both
 * the adapter and the caption. A page change listener keeps the caption in step with the current
 * page. Each pager page loads two Glide requests into stacked views, and the progress bar on that
 * page goes away when the full picture either loads or fails.
 */
package eu.oblalix.skanzen.ui.articles.gallery

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.IntentCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import base.BaseActivity
import binding.PagerLayoutBinding
import binding.PhotoProgressBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import eu.oblalix.skanzen.R
import gallery.GalleryImage

/**
 * Full-screen pictures, paged sideways: the "images" extra (GalleryImage[]) opens at its
 * "selected_index". Each page shows the small picture and a progress bar until the full one is
 * there; the caption names the picture and its place in the set.
 */
class GalleryActivity : BaseActivity() {

    private lateinit var binding: PagerLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PagerLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(false)
        }
        // Each parcelable is cast back to GalleryImage, and a missing extra gives an empty pager
        // rather than a crash.
        val images = IntentCompat.getParcelableArrayExtra(intent, "images", GalleryImage::class.java)
            .orEmpty().map { it as GalleryImage }
        binding.viewPager.adapter = ImagesAdapter(images)
        binding.viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = showCaption(images, position)
        })
        // After recreation the pager restores the page it was on.
        if (savedInstanceState == null) {
            // This must run after the adapter is set, or the pager has no pages to move to.
            binding.viewPager.currentItem = intent.getIntExtra("selected_index", 0)
        }
        // onPageSelected does not fire for the starting page, so the first caption is set here by
        // hand.
        showCaption(images, binding.viewPager.currentItem)
    }

    private fun showCaption(images: List<GalleryImage>, position: Int) {
        binding.titleText.text = images.getOrNull(position)?.title.orEmpty()
        // For example, position 2 in a set of 5 passes 3 and 5, because the string counts from 1.
        binding.subtitleText.text = getString(R.string.gallery_position, position + 1, images.size)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    private class ImagesAdapter(private val images: List<GalleryImage>) : PagerAdapter() {
        override fun getCount() = images.size

        /**
         * instantiateItem returns the page's root view as the key, so the key and the view are the
         * same object.
         */
        override fun isViewFromObject(view: View, item: Any) = view === item

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // attachToParent is true, so the page is already in the container, and destroyItem
            // removes it again.
            val page = PhotoProgressBinding.inflate(LayoutInflater.from(container.context), container, true)
            val image = images[position]
            Glide.with(page.image).load(image.thumbnailUrl).into(page.image)
            Glide.with(page.photo).load(image.imageUrl).listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    page.progress.visibility = View.GONE
                    // Returning false lets Glide go on and set the resource or the error drawable
                    // on the view itself.
                    return false
                }

                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    page.progress.visibility = View.GONE
                    return false
                }
            }).into(page.photo)
            return page.root
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }
    }
}
