/*
 * Fills the profile screen from UserProfileViewModel: each profile update rewrites the name, score
 * and avatar and shows or hides the linking rows. Most rows open other screens through the host's
 * loadPage. The ideas-link row starts an activity instead and reloads the profile when a result
 * comes back. The overflow item shows ProfileAlertDialog, whose callbacks log out, open the
 * password change or block the user. Logging out and blocking both end by opening the login screen
 * and closing the host.
 */
package ru.alsatia.reception.userprofile.fragments

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import kotlinx.android.synthetic.main.fragment_profile.*

import ru.alsatia.reception.R
import ru.alsatia.reception.auth.activities.AuthActivity
import ru.alsatia.reception.auth.fragments.AuthChangePasswordFragment
import ru.alsatia.reception.auth.viewmodel.AuthViewModel
import ru.alsatia.reception.base.BaseFragment
import ru.alsatia.reception.extensions.setVisible
import ru.alsatia.reception.mayor.mosru.ui.activity.MayorMosRuActivity
import ru.alsatia.reception.mayor.profile.IdeasProfileFragment
import ru.alsatia.reception.profile.fragments.MrChangePhoneFragment1
import ru.alsatia.reception.userprofile.achievements.fragments.AchievementsFragment
import ru.alsatia.reception.userprofile.avatar.UserAvatarFragment
import ru.alsatia.reception.userprofile.dialogs.ProfileAlertDialog
import ru.alsatia.reception.userprofile.fls.fragments.MyFlsFragment
import ru.alsatia.reception.userprofile.model.UserProfile
import ru.alsatia.reception.userprofile.personal.fragments.PersonalFragment
import ru.alsatia.reception.userprofile.viewmodel.UserProfileViewModel
import ru.alsatia.reception.utils.getViewModel
import ru.alsatia.reception.utils.imageview.load

/**
 * The profile hub: the user's name, avatar and score, the links to the profile screens, and a
 * menu to quit, change the password or block the account.
 */
class ProfileFragment : BaseFragment(), ProfileAlertDialog.Callback {

    private lateinit var viewModel: UserProfileViewModel
    private lateinit var authViewModel: AuthViewModel

    override fun getLayoutId(): Int = R.layout.fragment_profile

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the overflow item never appears.
        setHasOptionsMenu(true)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setTitle(getString(R.string.my_profile))
        setHomeArrow(true)

        tvPersonal.setOnClickListener { open(PersonalFragment.newInstance()) }
        tvAvatar.setOnClickListener { open(UserAvatarFragment.newInstance()) }
        tvAchievements.setOnClickListener { open(AchievementsFragment.newInstance()) }
        tvFls.setOnClickListener { open(MyFlsFragment.newInstance()) }
        tvJoinAcc.setOnClickListener { open(JoinAccFragment.newInstance()) }
        // The ideas account is linked on the portal page, then the agreements; once linked, its profile opens.
        tvIdeasLink.setOnClickListener { MayorMosRuActivity.launchForResult(requireActivity(), true, IDEAS_LINK_REQUEST) }
        tvIdeasProfile.setOnClickListener { open(IdeasProfileFragment.newInstance()) }
        tvChangePhone.setOnClickListener {
            open(MrChangePhoneFragment1().apply {
                arguments = Bundle().apply {
                    // Reads the latest profile at tap time; before the first load the phone is
                    // passed as null.
                    putString(MrChangePhoneFragment1.EXTRA_PHONE, viewModel.userProfile.value?.personal?.msisdn)
                }
            })
        }

        // The click handlers above read viewModel only when tapped, which is after this
        // assignment.
        viewModel = getViewModel(UserProfileViewModel::class.java, loader = rlLoader)
        // null updates are skipped.
        viewModel.userProfile.observe(viewLifecycleOwner, Observer { it?.let(::bindProfile) })
        viewModel.events.observe(viewLifecycleOwner, Observer {
            // Only the blocking event is acted on here.
            if (it.value == UserProfileViewModel.Event.USER_BLOCKED) toAuth()
        })
        // Runs on every onActivityCreated, so the profile loads again each time the view is
        // rebuilt.
        viewModel.loadUserProfile()

        authViewModel = getViewModel(AuthViewModel::class.java, loader = rlLoader)
        // Logging out ends with the notify event; the user goes back to the login screen.
        authViewModel.notify.observe(viewLifecycleOwner, Observer { it.value?.let { toAuth() } })
    }

    private fun bindProfile(userProfile: UserProfile) {
        tvName.text = userProfile.personal.fullName
        // The score is both the quantity that picks the plural form and the number formatted in,
        // so scores such as 1 and 5 can get different word forms.
        tvScore.text = resources.getQuantityString(R.plurals.plurals_score, userProfile.special.score, userProfile.special.score)
        ivAvatar.load(userProfile.special.avatar)
        // The join row shows only while the account is unlinked; the two ideas rows swap, with the
        // link row shown until linking and the profile row after it.
        tvJoinAcc.setVisible(!userProfile.special.linked)
        tvIdeasLink.setVisible(!userProfile.special.ideaProfileLinked)
        tvIdeasProfile.setVisible(userProfile.special.ideaProfileLinked)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Back from the linking pages: the rows follow the profile as the server now has it.
        if (requestCode == IDEAS_LINK_REQUEST) viewModel.loadUserProfile(true)
    }

    private fun open(fragment: Fragment) {
        // Nothing opens when baseKitActivity is null.
        baseKitActivity?.loadPage(fragment)
    }

    private fun toAuth() {
        // Starts the login screen, then finishes the host so that Back does not return to the
        // profile.
        AuthActivity.launch(context)
        baseKitActivity?.finish()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_profile, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Other items go to the base handling.
        if (item.itemId != R.id.menu_profile_more) return super.onOptionsItemSelected(item)
        ProfileAlertDialog(requireContext(), this).show()
        return true
    }

    /**
     * The dialog callbacks only start the actions; leaving the screen happens in the observers set
     * in onActivityCreated.
     */
    override fun onQuit() = authViewModel.logOut()

    override fun onChangePassword() = open(AuthChangePasswordFragment())

    override fun onBlockUser() = viewModel.blockUser()

    companion object {
        // Request code of the ideas-linking activity, checked in onActivityResult.
        private const val IDEAS_LINK_REQUEST = 350

        fun newInstance() = ProfileFragment()
    }
}
