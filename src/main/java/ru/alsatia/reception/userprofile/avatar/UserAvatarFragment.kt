/*
 * Lets the user compose an avatar from a frame, a gender, a color and a pick from a grid, previews
 * it, and saves it through the profile view model. Each user choice writes one field of the shared
 * AvatarBuilder and calls rebuild, and the builder's callback hands the resulting avatar list to
 * onAvatarsRebuilt, which refreshes the preview and the grid. When the profile loads, it seeds the
 * builder from the saved avatar and syncs the toggle icons and color selection without writing
 * back. The done item sends the builder's selected avatar to the view model, and the
 * AVATAR_UPDATED event closes the screen.
 */
package ru.alsatia.reception.userprofile.avatar

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import kotlin.random.Random
import kotlinx.android.synthetic.main.fragment_avatar.*
import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseFragment
import ru.alsatia.reception.userprofile.avatar.model.Avatar
import ru.alsatia.reception.userprofile.model.UserProfile
import ru.alsatia.reception.userprofile.viewmodel.UserProfileViewModel
import ru.alsatia.reception.utils.animations.animateSqueeze
import ru.alsatia.reception.utils.getViewModel
import ru.alsatia.reception.utils.imageview.load

class UserAvatarFragment : BaseFragment() {
	
	companion object {
		/**
		 * Column count of the avatar grid.
		 */
		private const val AVATAR_COLUMNS = 6
		
		fun newInstance() = UserAvatarFragment()
	}
	
	/**
	 * One builder per fragment holds the current frame, gender, color and selected id, and its
	 * callback is the only route into onAvatarsRebuilt.
	 */
	private val avatarBuilder: AvatarBuilder by lazy {
		AvatarBuilder { onAvatarsRebuilt(it) }
	}
	
	/**
	 * If no context exists on first read, this stays null because lazy caches the result, and
	 * every adapter?. call is then skipped.
	 */
	private val adapter: AvatarsAdapter? by lazy {
		context?.let {
			AvatarsAdapter(it, ::onAvatarClick)
		}
	}
	
	private val colorsAdapter: ColorsAdapter? by lazy {
		context?.let {
			ColorsAdapter(it, ::onColorClick)
		}
	}
	
	private lateinit var userViewModel: UserProfileViewModel
	
	override fun getLayoutId() = R.layout.fragment_avatar
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Without this, onCreateOptionsMenu is never called and the done item never appears.
		setHasOptionsMenu(true)
	}
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		
		with(rvAvatars) {
			layoutManager = GridLayoutManager(this@UserAvatarFragment.context, AVATAR_COLUMNS)
			adapter = this@UserAvatarFragment.adapter
		}
		
		with(rvColors) {
			layoutManager = LinearLayoutManager(
				this@UserAvatarFragment.context,
				LinearLayoutManager.HORIZONTAL,
				false
			)
			adapter = colorsAdapter
		}
		
		// The colors row lists every Color value in declaration order.
		colorsAdapter?.update(ArrayList(AvatarBuilder.Color.values().toList()))
		ivOval.setOnClickListener {
			// Passing true writes the frame into the builder and rebuilds; with false only the
			// icons would change.
			invalidateFrame(AvatarBuilder.Frame.CIRCLE, true)
		}
		ivHexagon.setOnClickListener {
			invalidateFrame(AvatarBuilder.Frame.HEXAGON, true)
		}
		ivMale.setOnClickListener {
			invalidateGender(AvatarBuilder.Gender.MAN, true)
		}
		ivFemale.setOnClickListener {
			invalidateGender(AvatarBuilder.Gender.WOMAN, true)
		}
	}
	
	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		setTitle(getString(R.string.avatar_make_header))
		setHomeArrow(true)
		
		userViewModel = getViewModel(
			UserProfileViewModel::class.java,
			loader = rlLoader
		)
		
		// Both observers are tied to viewLifecycleOwner, so they stop when the view is destroyed.
		userViewModel.userProfile.observe(viewLifecycleOwner, ::onProfileLoaded)
		userViewModel.events.observe(viewLifecycleOwner) {
			when (it.value) {
				// Saving finished, so the screen is left as if Back were pressed.
				UserProfileViewModel.Event.AVATAR_UPDATED -> getBaseKitActivity()?.onBackPressed()
				else -> {
					// do nothing
				}
			}
		}
		
		// When the profile arrives, onProfileLoaded seeds the builder.
		userViewModel.loadUserProfile()
	}
	
	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		super.onCreateOptionsMenu(menu, inflater)
		inflater.inflate(R.menu.menu_done, menu)
	}
	
	override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
		R.id.item_menu_done -> {
			// Saves whatever the builder currently reports as selected.
			userViewModel.updateUserAvatar(avatarBuilder.getSelectedAvatar())
			true
		}
		else -> {
			super.onOptionsItemSelected(item)
		}
	}
	
	/**
	 * The chosen frame gets its stroke drawable and the other its filled one; for example, HEXAGON
	 * gives a filled oval and a stroked hexagon.
	 */
	private fun invalidateFrame(frame: AvatarBuilder.Frame, updateBuilder: Boolean = false) {
		when (frame) {
			AvatarBuilder.Frame.CIRCLE -> {
				ivOval.setImageResource(AvatarBuilder.Frame.CIRCLE.drawableStroke)
				ivHexagon.setImageResource(AvatarBuilder.Frame.HEXAGON.drawableFilled)
			}
			AvatarBuilder.Frame.HEXAGON -> {
				ivOval.setImageResource(AvatarBuilder.Frame.CIRCLE.drawableFilled)
				ivHexagon.setImageResource(AvatarBuilder.Frame.HEXAGON.drawableStroke)
			}
		}
		if (updateBuilder) {
			avatarBuilder.frame = frame
			avatarBuilder.rebuild()
		}
	}
	
	private fun invalidateGender(gender: AvatarBuilder.Gender, updateBuilder: Boolean = false) {
		when (gender) {
			AvatarBuilder.Gender.MAN -> {
				ivMale.setImageResource(AvatarBuilder.Gender.MAN.drawableStroke)
				ivFemale.setImageResource(AvatarBuilder.Gender.WOMAN.drawableFilled)
			}
			AvatarBuilder.Gender.WOMAN -> {
				ivMale.setImageResource(AvatarBuilder.Gender.MAN.drawableFilled)
				ivFemale.setImageResource(AvatarBuilder.Gender.WOMAN.drawableStroke)
			}
		}
		if (updateBuilder) {
			avatarBuilder.gender = gender
			avatarBuilder.rebuild()
		}
	}
	
	private fun onAvatarsRebuilt(avatars: List<Avatar>) {
		// The squeeze axis is picked at random on each rebuild, X or Y with equal odds.
		ivAvatar.animateSqueeze(if (Random.nextBoolean()) {
			View.SCALE_X
		} else {
			View.SCALE_Y
		})
		// Shows the first avatar flagged as selected, with the current frame's filled drawable as
		// the placeholder.
		ivAvatar.load(
			url = avatars.firstOrNull { it.isSelected }?.url,
			block = {
				it.placeholder(avatarBuilder.frame.drawableFilled)
			}
		)
		adapter?.let {
			// The frame is set before update so the new items are bound with the current frame.
			it.frame = avatarBuilder.frame
			it.update(avatars)
		}
	}
	
	private fun onAvatarClick(avatar: Avatar) {
		avatarBuilder.apply {
			selectedId = avatar.id
			rebuild()
		}
	}
	
	private fun onColorClick(color: AvatarBuilder.Color) {
		avatarBuilder.apply {
			this.color = color
			rebuild()
		}
	}
	
	/**
	 * The builder is seeded and rebuilt first because the icon and color calls below read its
	 * values; a profile without an avatar keeps the builder's defaults.
	 */
	private fun onProfileLoaded(userProfile: UserProfile) {
		userProfile.special.avatar?.let {
			avatarBuilder.initFromAvatar(it)
		}
		avatarBuilder.rebuild()
		// Called without updateBuilder so only the icons follow the builder and no second rebuild
		// happens.
		invalidateGender(avatarBuilder.gender)
		invalidateFrame(avatarBuilder.frame)
		colorsAdapter?.selectedColor = avatarBuilder.color
	}
}
