// Part of the stand-in for the app's REST server (stubs/): the enterprise, community and certification apis.
// The enterprises and communities come from the "enterprise" section of stubs/seed.json; the certification
// applications it receives are kept here, pending review, one per user and enterprise.
package com.taltevo.stub;

import com.taltevo.rest.address.CommunityDTO;
import com.taltevo.rest.enterprise.EnterpriseDTO;
import com.taltevo.rest.enterprise.SearchEnterpriseCommand;
import com.taltevo.rest.enterprise.SearchEnterpriseCommandResponse;
import com.taltevo.rest.namespace.ListCommunityByNamespaceCommand;
import com.taltevo.rest.namespace.ListCommunityByNamespaceCommandResponse;
import com.taltevo.rest.organization.CreateOrganizationMemberCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EnterpriseApi {

    /** The enterprise named in an application is unknown. */
    public static final int ENTERPRISE_NOT_FOUND = 404;
    public static final String STATUS_PENDING = "pending";
    private static final int DEFAULT_PAGE_SIZE = 10;

    static class Seed {
        List<Community> communities;
        List<Enterprise> enterprises;
    }

    static class Community {
        long id;
        String name;
        byte communityType;
        int namespaceId;
    }

    static class Enterprise {
        long id;
        String name;
        long communityId;
    }

    /** A certification application as the server keeps it. */
    public static class Application {
        public final long uid;
        public final long enterpriseId;
        public final String contactName;
        public final String contactDescription;
        public String status = STATUS_PENDING;

        Application(long uid, long enterpriseId, String contactName, String contactDescription) {
            this.uid = uid;
            this.enterpriseId = enterpriseId;
            this.contactName = contactName;
            this.contactDescription = contactDescription;
        }
    }

    private final Seed mSeed;
    private final Map<String, Application> mApplications = new HashMap<>();

    public EnterpriseApi(Backend b) {
        mSeed = Backend.seed("enterprise", Seed.class);
        mSeed.communities.sort((x, y) -> Long.compare(x.id, y.id));
        mSeed.enterprises.sort((x, y) -> Long.compare(x.id, y.id));
        b.handle("/enterprise/searchEnterprise", call -> search(call.body(SearchEnterpriseCommand.class)));
        b.handle("/namespace/listCommunityByNamespace",
                call -> listCommunities(call.body(ListCommunityByNamespaceCommand.class)));
        b.handle("/org/applyForEnterpriseContact",
                call -> apply(call.uid(), call.body(CreateOrganizationMemberCommand.class)));
    }

    /** The seed's community of this id, or null. */
    synchronized Community community(long id) {
        for (Community c : mSeed.communities) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    /** The user's application to the enterprise, or null. */
    public synchronized Application application(long uid, long enterpriseId) {
        return mApplications.get(uid + ":" + enterpriseId);
    }

    /**
     * Enterprises whose name holds the keyword (in the community, when one is given), by id; a page starts at
     * the anchor id and the next anchor is the id that follows it.
     */
    private Object search(SearchEnterpriseCommand cmd) {
        String keyword = cmd.getKeyword() == null ? "" : cmd.getKeyword().trim().toLowerCase(Locale.ROOT);
        long communityId = cmd.getCommunityId() == null ? 0 : cmd.getCommunityId();
        List<EnterpriseDTO> found = new ArrayList<>();
        for (Enterprise e : mSeed.enterprises) {
            if (e.name.toLowerCase(Locale.ROOT).contains(keyword) && (communityId == 0 || e.communityId == communityId)) {
                EnterpriseDTO dto = new EnterpriseDTO();
                dto.setId(e.id);
                dto.setName(e.name);
                found.add(dto);
            }
        }
        SearchEnterpriseCommandResponse response = new SearchEnterpriseCommandResponse();
        int from = 0;
        while (cmd.getPageAnchor() != null && from < found.size() && found.get(from).getId() < cmd.getPageAnchor()) {
            from++;
        }
        int to = Math.min(found.size(), from + pageSize(cmd.getPageSize()));
        response.setEnterprises(new ArrayList<>(found.subList(from, to)));
        response.setNextPageAnchor(to < found.size() ? found.get(to).getId() : null);
        return response;
    }

    /** The namespace's communities by id, paged like the search. */
    private Object listCommunities(ListCommunityByNamespaceCommand cmd) {
        int namespaceId = cmd.getNamespaceId() == null ? 0 : cmd.getNamespaceId();
        List<CommunityDTO> found = new ArrayList<>();
        for (Community c : mSeed.communities) {
            if (c.namespaceId == namespaceId) {
                CommunityDTO dto = new CommunityDTO();
                dto.setId(c.id);
                dto.setName(c.name);
                dto.setCommunityType(c.communityType);
                found.add(dto);
            }
        }
        ListCommunityByNamespaceCommandResponse response = new ListCommunityByNamespaceCommandResponse();
        int from = 0;
        while (cmd.getPageAnchor() != null && from < found.size() && found.get(from).getId() < cmd.getPageAnchor()) {
            from++;
        }
        int to = Math.min(found.size(), from + pageSize(cmd.getPageSize()));
        response.setCommunities(new ArrayList<>(found.subList(from, to)));
        return response;
    }

    /** Records the user's application to the enterprise as pending; a later one replaces it. */
    private synchronized Object apply(long uid, CreateOrganizationMemberCommand cmd) throws ApiError {
        Enterprise enterprise = null;
        for (Enterprise e : mSeed.enterprises) {
            if (cmd.getOrganizationId() != null && e.id == cmd.getOrganizationId()) {
                enterprise = e;
            }
        }
        if (enterprise == null) {
            throw new ApiError(ENTERPRISE_NOT_FOUND, "该企业不存在");
        }
        if (cmd.getContactName() == null || cmd.getContactName().trim().isEmpty()) {
            throw new ApiError(400, "请输入姓名");
        }
        mApplications.put(uid + ":" + enterprise.id,
                new Application(uid, enterprise.id, cmd.getContactName(), cmd.getContactDescription()));
        return null;
    }

    private static int pageSize(Integer pageSize) {
        return pageSize == null || pageSize <= 0 ? DEFAULT_PAGE_SIZE : pageSize;
    }
}
