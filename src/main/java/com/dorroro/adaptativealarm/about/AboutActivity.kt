/*
 * Shows an about screen with a version label and rows that open a community page, a market
 * listing, an email draft, open-source licences or a changelog sheet. onCreate inflates the
 * binding, sets up the toolbar and status bar, tints the row icons and registers this activity as
 * the click listener for every row. onClick picks the action from the clicked view's id and
 * catches a missing handler activity with a toast. The changelogDialog field is shared between
 * showChangelog and the sheet's dismiss listener, so only one sheet is open at a time.
 */
package com.dorroro.adaptativealarm.about

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import theme.ThemeHelper
import theme.TintUtils
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.alarmlist.dialog.ChangelogBottomSheetDialog
import com.dorroro.adaptativealarm.common.WakeMeUpBaseActivity
import com.dorroro.adaptativealarm.utils.StatusBarUtils
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import databinding.ActivityAboutBinding
import com.dorroro.adaptativealarm.widget.toast.ToastHelper

/**
 * Implements View.OnClickListener itself, so every row registers `this` and all taps are
 * dispatched in onClick.
 */
class AboutActivity : WakeMeUpBaseActivity(), View.OnClickListener  {

    /**
     * Assigned in onCreate before any view is touched; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityAboutBinding

    /**
     * Non-null while a changelog sheet is open; null means a new one may be shown.
     */
    private var changelogDialog: ChangelogBottomSheetDialog? = null

    /**
     * Called from the dismiss listener's anonymous object to reset the field.
     */
    private fun setChangelogDialog(dialog: ChangelogBottomSheetDialog?) {
        changelogDialog = dialog
    }

    /* Version name from the package manifest
   * throws RuntimeException if the package cannot be found
   * */
    private fun getVersionName(): String {
        return try {
            val manager = packageManager
            // Flags 0 request no extra package data; only versionName is read from the result.
            val info = manager.getPackageInfo(
                packageName, 0
            )
            info.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            throw RuntimeException("Could not get package name: $e")
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read once so both status bar calls below use the same theme.
        val isDarkTheme = ThemeHelper.isNightMode(this)

        binding = ActivityAboutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        // The `!!` holds because setSupportActionBar has just installed the toolbar.
        val ab = supportActionBar!!
        ab.setDisplayHomeAsUpEnabled(true)

        StatusBarUtils.apply(this, binding.main, isDarkTheme)
        StatusBarUtils.setLight(isDarkTheme, this, binding.toolbar)
        // Both titles are cleared so the toolbar shows no text.
        setTitle("")
        binding.toolbar.setTitle("")

        val colorDayNight = ContextCompat.getColor(this,R.color.app_500_daynight)


        // The icon and its label share the listener, so a tap on either runs the same branch.
        binding.changelogIv.setOnClickListener(this)
        TintUtils.setTint(binding.changelogIv,colorDayNight)
        binding.changelogTv.setOnClickListener(this)

        binding.redditIv.setOnClickListener(this)
        TintUtils.setTint(binding.redditIv,colorDayNight)
        binding.redditTv.setOnClickListener(this)

        binding.storeIv.setOnClickListener(this)
        TintUtils.setTint(binding.storeIv,colorDayNight)
        binding.storeTv.setOnClickListener(this)

        binding.contactUsIv.setOnClickListener(this)
        TintUtils.setTint(binding.contactUsIv,colorDayNight)
        binding.contactUsTv.setOnClickListener(this)

        // This row has only a label, so there is no icon to tint.
        binding.licencesTv.setOnClickListener(this)

        // A failed package lookup throws out of onCreate here.
        val versionName = getVersionName()
        binding.versionTv.text = resources.getString(R.string.about_version, versionName)

        StatusBarUtils.setLight(isDarkTheme, this, binding.root)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home is the up arrow enabled in onCreate; it goes through onBackPressed so the cancelled
        // result is set.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Set before super finishes the activity, so the caller receives RESULT_CANCELED.
        this.setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        // For a null view v?.id is null, so no branch matches and nothing happens.
        if (v?.id == R.id.reddit_iv || v?.id == R.id.reddit_tv) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://community.example/alarm/")
            try {
                // The first intent only checks with the package manager whether any activity
                // handles the URL; a second intent with the same URL is then started.
                if (intent.resolveActivity(packageManager) != null) {
                    val url = "https://community.example/alarm/"
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
            } catch (anf : ActivityNotFoundException) {
                // A missing handler shows a long toast; any other exception is swallowed.
                ToastHelper.showToast(this,R.string.no_browser_found, Toast.LENGTH_LONG)
                return
            }
            catch (e: Exception) {
                // ignored
            }

        } else if (v?.id == R.id.changelog_iv || v?.id == R.id.changelog_tv) {

            showChangelog(supportFragmentManager)
        } else if (v?.id == R.id.store_iv || v?.id == R.id.store_tv) {
            // market: URI pointing at the app's own package id.
            var urlToStore = "market://details?id=com.dorroro.adaptativealarm"
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(urlToStore)

                startActivity(intent)
            } catch (anf : ActivityNotFoundException) {
                ToastHelper.showToast(this,R.string.no_browser_found, Toast.LENGTH_LONG)
                return
            }
            catch (e: Exception) {
                // ignored
            }
        } else if (v?.id == R.id.contact_us_iv || v?.id == R.id.contact_us_tv) {
            try {
                // ACTION_SENDTO with a mailto: URI narrows the choice to email apps; EXTRA_EMAIL
                // takes the recipients as an array.
                val intent = Intent(Intent.ACTION_SENDTO).apply {
                    data = Uri.parse("mailto:")
                    putExtra(Intent.EXTRA_EMAIL, arrayOf("support@mail.example"))
                }

                startActivity(intent)
            } catch (anf: ActivityNotFoundException) {
                ToastHelper.showToast(this, R.string.no_browser_found, Toast.LENGTH_LONG)
                return
            } catch (e: Exception) {
                // ignored
            }

        } else if (v?.id == R.id.licences_tv) {
            // Explicit intent to the licences activity from the Play services oss-licenses
            // library.
            startActivity(Intent(this, OssLicensesMenuActivity::class.java))
        }
    }

    private fun showChangelog(fragmentManager: FragmentManager) {

        // Only one changelog dialog at a time; the listener clears it on dismiss
        if (changelogDialog == null) {
            // On dismiss the field is reset to null, so the next tap can open a new sheet.
            changelogDialog = ChangelogBottomSheetDialog.newInstance(object : ChangelogBottomSheetDialog.DismissListener{
                override fun onDismissed() {
                    setChangelogDialog(null)
                }
            })

            // The `!!` holds because the field was assigned just above.
            changelogDialog!!.show(
                supportFragmentManager,
                "changelogDialog"
            )

        }
    }

    /**
     * This screen shows no premium, non-premium or ad content, so these hooks do nothing.
     */
    override fun showNotPremiumContent() {
    }

    override fun showAdsContent() {
    }

    override fun showPremiumContent() {
    }
}
