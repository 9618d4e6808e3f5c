package consent

import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import utils.SpeedUtils

class GdprConsentManager {

    private lateinit var activity : FragmentActivity
    private lateinit var mainView: SpeedUtils
    private lateinit var consentForm : ConsentForm

    constructor(activity: FragmentActivity, mainView: SpeedUtils){
        this.activity = activity
        this.mainView = mainView
    }

    /**
     * Leaves activity and mainView uninitialized, so calling requestConsentInfo on an instance
     * built this way throws UninitializedPropertyAccessException.
     */
    constructor()

    private lateinit var consentInformation: ConsentInformation


    private fun showMainView()
    {
        mainView.setMainViewShown(true)
    }

    fun requestConsentInfo(resetConsent: Boolean) // requesting info about Gdpr consent, then maybe displaying the form
    {
        val consentFormLoader = ConsentFormLoader() // This object handles loading and showing gdpr consent form


        // Test device builders; they are never built or passed on
        ConsentDebugSettings.Builder(this.activity)
            .addTestDeviceHashedId("749266495F5F7F0E1CD9A0603D612510")

        ConsentDebugSettings.Builder(this.activity)
            .addTestDeviceHashedId("39E4BEC2EEC0875B77DB9F1B4C331C39")



        val adConsentParams = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build() // tells the server that this device is not under the age of consent


        // Loader callbacks read this field, so it must be set before any form is loaded.
        consentInformation = UserMessagingPlatform.getConsentInformation(this.activity)


        // The reset must come before the update request so the status is fetched from a cleared
        // state rather than the stored one.
        if(resetConsent)
            consentInformation.reset()


        consentInformation.requestConsentInfoUpdate(this.activity, // request a consent info update, on success loadFormIfAvailable, on error logFormLoadError
            adConsentParams,
            {loadFormIfAvailable(consentFormLoader)},
            { formError -> logFormLoadError(formError) })

    }

    private fun loadFormIfAvailable(consentFormLoader : ConsentFormLoader)
    {
        if(consentInformation.isConsentFormAvailable()) // if is Ready to show
        {
            consentFormLoader.loadForm()
        }
        else
        {
            showMainView()
        }
    }

    private fun logFormLoadError(formError: FormError)
    {
        Log.e("aaa", "unable to load gdpr form, reason: " + formError.message)
        // An update error still ends in showMainView, just as the success paths do.
        showMainView()
    }

    inner class ConsentFormLoader{
        fun loadForm()
        {
            UserMessagingPlatform.loadConsentForm(this@GdprConsentManager.activity, // if the form is found
                { consentForm -> showFormIfRequired(this@GdprConsentManager, this, consentForm)}, // show the form


                { formError -> onFormError (this@GdprConsentManager, formError) }) // if the request fails
        }


        private fun showFormIfRequired(gdprConsentManager: GdprConsentManager, consentFormLoader: ConsentFormLoader, consentForm: ConsentForm)
        {
            gdprConsentManager.consentForm = consentForm

            val consentIn = gdprConsentManager.consentInformation

            // Only REQUIRED shows the form; any other status goes straight to the main view.
            if(consentIn.consentStatus == ConsentInformation.ConsentStatus.REQUIRED)
            {
                gdprConsentManager.consentForm.show(gdprConsentManager.activity)
                {
                    formError -> onFormDismissed(gdprConsentManager, consentFormLoader, formError)
                }
            }
            else
            {
                gdprConsentManager.showMainView()
            }
        }

        // Re-request form until the consent status is set to something other than required
        private fun onFormDismissed(gdprConsentManager: GdprConsentManager, consentFormLoader: ConsentFormLoader, formError: FormError?)
        {
            val consentIn = gdprConsentManager.consentInformation

            if(consentIn.consentStatus == ConsentInformation.ConsentStatus.OBTAINED)
            {
                gdprConsentManager.showMainView()
            }
            // Runs after every dismissal, including after OBTAINED, so the form is reloaded and
            // showFormIfRequired decides again; the cycle ends only once the status is no longer
            // REQUIRED.
            consentFormLoader.loadForm()
        }

        private fun onFormError(gdprConsentManager: GdprConsentManager, formError : FormError)
        {
            // A form load failure also falls through to the main view.
            gdprConsentManager.showMainView()
        }

    }
}
