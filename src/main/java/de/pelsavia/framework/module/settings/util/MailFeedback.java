/*
 * Builds a feedback email step by step and hands it to an app that handles ACTION_SEND. setup
 * fills the device, OS, build, version and push-token lines from string resources and runtime
 * values, and setSubject sets the subject. create then assembles the body and starts the send
 * intent; if that fails, it shows a toast and logs the error. Each value setter except setSubject
 * ignores null or empty input, so a field keeps its default (empty, or the default registration
 * line) when a value is missing.
 */
package de.pelsavia.framework.module.settings.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import de.pelsavia.framework.module.push.utils.FirebaseHelper;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.BuildInfo;
import de.pelsavia.framework.utility.SystemInterface;
import de.pelsavia.framework.utility.web.UserAgent;
import de.pelsavia.webapp.ka.news.R;

public class MailFeedback extends BasicClass {

    String registrationId      = "Reg-Id: nicht vorhanden";
    /**
     * Each line break is followed by a space.
     */
    String newLine             = "\n ";
    /**
     * Five line breaks, which leave empty lines at the top of the body above the separator.
     */
    String paragraph           = newLine + newLine + newLine + newLine + newLine;
    private String info        = "";
    private String emailAddress   = "";
    private String model       = "";
    private String os          = "";
    private String build       = "";
    private String versionCode = "";
    private String subject    = "";
    private String separator;

    public MailFeedback () {
    }

    /**
     * Call after setup, and after setSubject if a subject is wanted: create only reads the stored
     * fields. Any exception is caught, shown as a toast and logged, including the case where no
     * app can handle the intent.
     */
    public void create (Context context) {
        try{
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("plain/text");
            // EXTRA_EMAIL takes an array of recipients; here it holds the single configured
            // address.
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailAddress });
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, this.getExtraText());
            context.startActivity(intent);
        } catch (Exception exception) {
            SystemInterface.showToast(context ,context.getResources().getString(R.string.settings_common_things_feedback_email_error), Toast.LENGTH_LONG) ;
            this.getLogger().error(exception);
        }
    }


    private String getExtraText(){
        // Body order: the blank lines, then the separator, then info. After a blank line come
        // model, OS, build, version code and registration id, each on its own line.
        return paragraph + separator + newLine + info + newLine + newLine + model + newLine + os + newLine + build + newLine + versionCode + newLine + registrationId;
    }

    public MailFeedback setSeparator (String separator){
        if (separator == null || separator.isEmpty())
            return this;
        this.separator = separator;
        return this;
    }
    public MailFeedback setRegistrationId (String registrationId){
        if (registrationId == null || registrationId.isEmpty())
            return this;
        // The "Reg-Id: " prefix is added here, so callers pass only the token.
        this.registrationId = "Reg-Id: " + registrationId;
        return this;
    }
    public MailFeedback setInfo (String info){
        if (info == null || info.isEmpty())
            return this;
        this.info = info;
        return this;
    }
    public MailFeedback setEmailAddress (String emailAddress){
        if (emailAddress == null || emailAddress.isEmpty())
            return this;
        this.emailAddress = emailAddress;
        return this;
    }
    public MailFeedback setModel (String model){
        if (model == null || model.isEmpty())
            return this;
        this.model = model;
        return this;
    }
    public MailFeedback setOs (String os){
        if (os == null || os.isEmpty())
            return this;
        this.os = os;
        return this;
    }
    public MailFeedback setBuild(String build){
        if (build == null || build.isEmpty())
            return this;
        this.build = build;
        return this;
    }

    public MailFeedback setVersionCode(String versionCode){
        if (versionCode == null || versionCode.isEmpty())
            return this;
        this.versionCode = versionCode;
        return this;
    }

    /**
     * Each label comes from a string resource and is joined to its value with a space; for
     * example, the OS line is the OS label, a space, then Build.VERSION.RELEASE. The setters skip
     * empty input, so a null or empty push token leaves the default registration line. The
     * recipient address and the subject are not set here.
     */
    public MailFeedback setup(Context context){
        return  this.setBuild(context.getResources().getString(R.string.settings_common_things_feedback_email_text_build) + " " + new BuildInfo().getVersionName(context))
                .setModel(context.getResources().getString(R.string.settings_common_things_feedback_email_text_device)+ " " + UserAgent.getInstance().getModelName())
                .setOs(context.getResources().getString(R.string.settings_common_things_feedback_email_text_os)+ " " + android.os.Build.VERSION.RELEASE)
                .setSeparator(context.getResources().getString(R.string.settings_common_things_feedback_email_text_separator))
                .setInfo(context.getResources().getString(R.string.settings_common_things_feedback_email_text_info))
                .setVersionCode(context.getResources().getString(R.string.settings_common_things_feedback_email_text_versionsCode)+ " " + new BuildInfo().getVersionCode(context))
                .setRegistrationId(FirebaseHelper.getToken());
    }

    /**
     * Unlike the other setters, this one stores null or empty values as given.
     */
    public MailFeedback setSubject(String subject) {
        this.subject = subject;
        return  this;
    }


}
