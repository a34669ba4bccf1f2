// Stand-in for the Usercentrics consent SDK, which no registry serves: the consent state of one
// service, named by its template id.
package com.usercentrics.sdk;

public class UsercentricsServiceConsent {

    private final String templateId;
    private final boolean status;

    UsercentricsServiceConsent(String templateId, boolean status) {
        this.templateId = templateId;
        this.status = status;
    }

    public String getTemplateId() {
        return templateId;
    }

    public boolean getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "UsercentricsServiceConsent(templateId=" + templateId + ", status=" + status + ")";
    }
}
