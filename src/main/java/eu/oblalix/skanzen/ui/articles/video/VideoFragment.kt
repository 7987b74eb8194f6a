/*
 * Shows one video from a URL in a player that starts on its own and hides the previous and next
 * buttons. The URL goes in through newInstance as a fragment argument and is read back in
 * onCreateView. onCreateView then builds the mobile controls, gives them to the video view,
 * registers this fragment as both listeners and sets the media. Once the media is prepared,
 * onPrepared starts playback, and each playback state change removes the two buttons again.
 */
package eu.oblalix.skanzen.ui.articles.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import binding.VideoBinding
import com.devbrackets.android.exomedia.ui.widget.controls.VideoControlsMobile
import android.net.Uri
import eu.oblalix.skanzen.R
import com.devbrackets.android.exomedia.listener.OnPreparedListener
import com.devbrackets.android.exomedia.core.state.PlaybackState
import com.devbrackets.android.exomedia.core.state.PlaybackStateListener

class VideoFragment : Fragment(), OnPreparedListener, PlaybackStateListener {

    companion object {

        /**
         * Only the "video_url" key is set, and onCreateView reads that same key, so the fragment
         * should be built here and not through a bare constructor.
         */
        fun newInstance(videoUrl: String): VideoFragment {
            return VideoFragment().apply {
                val bundle = Bundle().apply {
                    putString("video_url", videoUrl)
                }
                arguments = bundle
            }
        }
    }

    private var binding: VideoBinding? = null
    private var controls: VideoControlsMobile? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = VideoBinding.inflate(layoutInflater, container, false)
        controls = VideoControlsMobile(binding!!.video.context)
        // The non-null assertion throws if the fragment was created without the "video_url"
        // argument.
        val videoUrl = requireArguments().getString("video_url")!!
        // Raises the controls by space_xl from the bottom; the cast requires margin layout params.
        controls!!.findViewById<View>(R.id.exomedia_controls_container)!!.apply {
            val params = layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = resources.getDimensionPixelSize(R.dimen.space_xl)
            layoutParams = params
        }

        binding!!.video.apply {
            videoControls = controls!!
            setOnPreparedListener(this@VideoFragment)
            setPlaybackStateListener(this@VideoFragment)
            setMedia(Uri.parse(videoUrl))
        }
        return binding!!.root
    }

    override fun onPrepared() {
        // The safe call skips starting playback if no binding is set when preparation finishes.
        binding?.let { binding ->
            binding.video.start()
        }
    }

    override fun onPlaybackStateChange(state: PlaybackState) {
        // This runs on every state change, so the buttons stay removed whatever the controls
        // restore.
        controls?.let { controls ->
            controls.setPreviousButtonRemoved(true)
            controls.setNextButtonRemoved(true)
        }
    }

}
