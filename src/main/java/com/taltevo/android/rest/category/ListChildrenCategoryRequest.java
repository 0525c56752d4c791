/*
 * Pairs a ListCategoryCommand with the /category/listChildren api and reads the reply as a
 * ListCategoryRestResponse, with no reply handling of its own.
 */
package com.taltevo.android.rest.category;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.category.ListCategoryCommand;
import com.taltevo.rest.category.ListCategoryRestResponse;

public class ListChildrenCategoryRequest extends RestRequestBase {

    public ListChildrenCategoryRequest(Context context, ListCategoryCommand cmd) {
        super(context, cmd);
        setApi("/category/listChildren");
        setResponseClazz(ListCategoryRestResponse.class);
    }
}
