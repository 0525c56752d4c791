/*
 * Sends a CreateOrganizationMemberCommand to /org/applyForEnterpriseContact; unlike its siblings
 * it sets no reply class, leaving whatever default the base class has.
 */
package com.taltevo.android.rest.org;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.organization.CreateOrganizationMemberCommand;

public class ApplyForEnterpriseContactRequest extends RestRequestBase {

    public ApplyForEnterpriseContactRequest(Context context, CreateOrganizationMemberCommand cmd) {
        super(context, cmd);
        setApi("/org/applyForEnterpriseContact");
    }
}
