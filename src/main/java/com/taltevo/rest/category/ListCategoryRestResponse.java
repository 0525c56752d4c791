/*
 * Reply envelope whose payload is the list of CategoryDTO children asked for.
 */
package com.taltevo.rest.category;

import com.taltevo.rest.RestResponseBase;
import java.util.List;

public class ListCategoryRestResponse extends RestResponseBase {

    private List<CategoryDTO> response;

    public List<CategoryDTO> getResponse() {
        return response;
    }
}
