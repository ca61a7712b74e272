/*
 * Serves the project configuration pages: listing indexed project versions, a form to create or
 * edit a project, a summary page, indexing and deletion. Form posts are trimmed and echoed back
 * into TemplateSpecification.data, so the rendered page or the re-shown form keeps what the user
 * typed. Saving writes the settings through ProjectConfigUpdater and then refreshes GalreZaConfig.
 * Indexing checks that the source folder holds .java or .groovy files, marks the project version
 * as in progress, and hands the file collection to RepositoryCreationService on a background task.
 * That task later records completion or an error as the status. View, edit and delete read the
 * status back from the selected list entry, and edit and delete refuse to act while indexing is
 * marked.
 */
package com.galreza.webapp;

import com.galreza.ProjectConfigUpdater;
import com.galreza.configuration.GalreZaPropertyKey;
import com.galreza.repository.services.RepositoryCreationService;
import com.galreza.webapp.config.TemplateSpecification;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import javax.annotation.PostConstruct;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

/**
 * Renders and handles front end for project configuration. Intended to collect
 * input parameters from the end user regarding the project for which
 * source file indexing should be run; provide project status; delete and update
 * data. Retrieved from model and persisted in properties.
 *
 */
@Path("/config")
@Controller
public class ConfigurationController extends AbstractController {

    /**
     * Status suffix recorded against a project version when background indexing throws.
     */
    private static final String ERROR_PLEASE_RETRY = " ** ERROR PLEASE RETRY **";
    /**
     * Status suffix recorded when indexing starts. It is also put into the page data under the
     * "indexing" key, and updateProject compares that data value with this string.
     */
    private static final String INDEXING_IN_PROGRESS = " ** INDEXING IN PROGRESS **";
    /**
     * Both the page data key for the in-progress notice and the status word matched, ignoring
     * case, against the fourth space-separated token of a selected list entry.
     */
    private static final String INDEXING = "indexing";
    private static final String PROJECTS = "projects";
    private static final String JIRA_PASSWORD = "jiraPassword";
    private static final String JIRA_USER = "jiraUser";
    private static final String PROJECTVERSION = "projectVersion";
    private static final String PROJECTNAME = "projectName";
    private static final String PROJECTSHOW = "projectshow";
    private static final String JIRA_URL = "jiraURL";
    private static final String JIRA_PROXY_URL = "jiraProxyURL";
    private static final String PATH_TO_PROJECT_SOURCE = "pathToProjectSource";
    private static final String PROJECTFORM = "projectform";
    private static final String PROJECT_VERSION_LIST = "projectVersionList";
    private static final String PAGEMODE = "pageMode";
    private static final String EDIT = "edit";

    /**
     * Named after the runtime class, so a subclass logs under its own name.
     */
    protected final Logger log = LoggerFactory.getLogger(getClass().getName());

    @Autowired
    private ProjectConfigUpdater configUpdater;

    @Autowired
    private RepositoryCreationService repositoryCreationService;

    /**
     * Filled by the JAX-RS runtime, not by Spring; init relies on it to reach the Spring context.
     */
    @Context
    private ServletContext servletContext;

    @PostConstruct
    public void init() {
        log.info("Initializing configuration");
        // A null search service signals that Spring has not autowired this instance, for example
        // when JAX-RS created it. The context check avoids calling the helper with nothing to look
        // up.
        if (servletContext != null && searchAndRankFilesService == null) {
            log.info("Context provided. Processing injection based on servlet context.");
            // Fills this object's @Autowired fields from the web application's Spring context, so
            // the injected fields are usable by the request handlers.
            SpringBeanAutowiringSupport.processInjectionBasedOnServletContext(
                    this, servletContext);
        }
    }

    /**
     * GET requests for config screen. Builds the contents to be rendered on the
     * view and returns TemplateSpecification.
     *
     * @param servletContext
     * @param request
     * @param response
     * @return
     */
    @GET
    @Produces({ MediaType.TEXT_HTML})
    public TemplateSpecification configure(@Context ServletContext servletContext,
            @Context HttpServletRequest request, @Context HttpServletResponse response) {
        TemplateSpecification templateSpecification = new TemplateSpecification();

        // renew projects from properties
        templateSpecification.templateName = PROJECTS;
        // The list starts with a single blank entry, followed by the configured project versions.
        templateSpecification.data.put(PROJECT_VERSION_LIST, getProjectVersionList());

        return templateSpecification;
    }

    /**
     * Handles the PATH parameter 'new' after "http://{@literal host:port}/config".
     * Offers HTML form to capture parameters for create new index
     * project. Note templateSpecification.data keys need to
     * match up with the template placeholder. To change behaviour of
     * form pass pageMode = edit as data.
     *
     * @param servletContext
     * @param request
     * @param response
     * @return
     */
    @GET
    @Path("new")
    @Produces({ MediaType.TEXT_HTML})
    public TemplateSpecification createNewProject(@Context ServletContext servletContext,
            @Context HttpServletRequest request, @Context HttpServletResponse response) {

        TemplateSpecification templateSpecification = new TemplateSpecification();
        // The same form template is used for new and edit; only the presence of pageMode = edit
        // distinguishes them.
        templateSpecification.templateName = PROJECTFORM;
        templateSpecification.data.put(PATH_TO_PROJECT_SOURCE,
                "Please enter as absolute path to the top source folder, e.g. /home/user/myproject/src/");
        // These prompts arrive as field values, and saveProject recognises the Jira ones by their
        // opening words and stores an empty value instead.
        templateSpecification.data.put(JIRA_URL, "Please enter host, port and uri of the Jira, e.g. http://localhost:8081/rest/api/2/issue/");
        templateSpecification.data.put(JIRA_PROXY_URL, "If there is a PROXY to your Jira, please enter its host and port only, e.g. proxyhostname:8080");

        return templateSpecification;
    }

    /**
     * Handles create project form post back from 'new' project form.
     *
     * Return summary page.
     *
     * @param projectName
     * @param projectVersion
     * @param pathToProjectSource
     * @param jiraURL
     * @return
     */
    @POST
    @Path("create")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @Produces({ MediaType.TEXT_HTML})
    public TemplateSpecification saveProject(
            @FormParam(PROJECTNAME) final String projectName,
            @FormParam(PROJECTVERSION) final String projectVersion,
            @FormParam(PATH_TO_PROJECT_SOURCE) final String pathToProjectSource,
            @FormParam(JIRA_URL) final String jiraURL,
            @FormParam(JIRA_PROXY_URL) final String jiraProxyURL,
            @FormParam(JIRA_USER) final String jiraUser,
            @FormParam(JIRA_PASSWORD) final String jiraPassword) {

        TemplateSpecification templateSpecification = new TemplateSpecification();
        // Summary page on success; the catch below switches to the form so the user can correct
        // the input.
        templateSpecification.templateName = PROJECTSHOW;
        // Values are echoed before the try block, so they are available to either template after a
        // failure.
        templateSpecification.data.put(PROJECTNAME, projectName.trim());
        templateSpecification.data.put(PROJECTVERSION, projectVersion.trim());
        templateSpecification.data.put(PATH_TO_PROJECT_SOURCE, pathToProjectSource.trim());
        templateSpecification.data.put(JIRA_URL, jiraURL.trim());
        templateSpecification.data.put(JIRA_PROXY_URL, jiraProxyURL.trim());
        templateSpecification.data.put(JIRA_USER, jiraUser.trim());
        templateSpecification.data.put(JIRA_PASSWORD, jiraPassword.trim());

        try {
            File sourceDirectory = new File(pathToProjectSource.trim());
            // A missing folder, including unchanged path prompt text, fails here before any
            // property is written.
            if (!sourceDirectory.exists()) {
                throw new IllegalAccessException("Directory path to source code files does not exist.");
            }
            // set properties to config updator
            configUpdater.setProjectName(projectName.trim());
            configUpdater.setProjectVersion(projectVersion.trim());
            configUpdater.setPathToProject(pathToProjectSource.trim());
            // The prefixes must stay in step with the prompt texts set in createNewProject, or the
            // prompt itself would be saved as the Jira URL.
            configUpdater.setJiraRestServiceIssueURI(jiraURL.trim().startsWith("Please enter host") ? "" : jiraURL.trim());
            configUpdater.setJiraRestServiceProxyURI(jiraProxyURL.trim().startsWith("If there is a") ? "" : jiraProxyURL.trim());
            configUpdater.setJiraUserName(jiraUser.trim());
            configUpdater.setJiraUserPassword(jiraPassword.trim());

            // persist properties
            configUpdater.performLoadAndPersist();

            // refresh properties within GalreZaConfig
            galreZaConfig.refreshProperties(projectName + " " + projectVersion);

            // renew projects from properties
            templateSpecification.data.put(PROJECT_VERSION_LIST, getProjectVersionList());
        } catch (Exception e) {
            // handleException adds the message under "exception" for the form to show.
            templateSpecification.templateName = PROJECTFORM;
            handleException(templateSpecification, e);
        }
        return templateSpecification;
    }

    /**
     * Handles create index post from 'projectshow' form.
     *
     * Return summary page with project version and status.
     *
     * @param projectName
     * @param projectVersion
     * @param pathToProjectSource
     * @param jiraURL
     * @return
     */
    @POST
    @Path("index")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @Produces({ MediaType.TEXT_HTML})
    public TemplateSpecification startIndexing(
            @FormParam(PROJECTNAME) final String projectName,
            @FormParam(PROJECTVERSION) final String projectVersion,
            @FormParam(PATH_TO_PROJECT_SOURCE) final String pathToProjectSource,
            @FormParam(JIRA_URL) final String jiraURL,
            @FormParam(JIRA_PROXY_URL) final String jiraProxyURL,
            @FormParam(JIRA_USER) final String jiraUser,
            @FormParam(JIRA_PASSWORD) final String jiraPassword) {

        TemplateSpecification templateSpecification = new TemplateSpecification();
        templateSpecification.templateName = PROJECTSHOW;
        templateSpecification.data.put(PROJECTNAME, projectName.trim());
        templateSpecification.data.put(PROJECTVERSION, projectVersion.trim());
        templateSpecification.data.put(PATH_TO_PROJECT_SOURCE, pathToProjectSource.trim());
        templateSpecification.data.put(JIRA_URL, jiraURL.trim());
        templateSpecification.data.put(JIRA_PROXY_URL, jiraProxyURL.trim());
        templateSpecification.data.put(JIRA_USER, jiraUser.trim());
        templateSpecification.data.put(JIRA_PASSWORD, jiraPassword.trim());

        try {
            // Blank name, version or path is rejected before touching the file system.
            validateProjectRunParams(projectName, projectVersion,
                    pathToProjectSource);
            Map<GalreZaPropertyKey, String> projectRunParams = new HashMap<GalreZaPropertyKey, String>();
            projectRunParams.put(GalreZaPropertyKey.PROJECT_NAME, projectName.trim());
            projectRunParams.put(GalreZaPropertyKey.PROJECT_VERSION, projectVersion.trim());
            projectRunParams.put(GalreZaPropertyKey.PATH_TO_PROJECT_SRC, pathToProjectSource.trim());
            // The search is recursive, and the matched extensions are given without dots, for
            // example "Foo.java" under any subfolder of the path.
            Collection<File> files = FileUtils.listFiles(
                    new File(
                            projectRunParams.get(GalreZaPropertyKey.PATH_TO_PROJECT_SRC)),
                    new String[]{"groovy", "java"}, true);
            if (files.isEmpty()) {
                throw new IllegalStateException(
                        "No java source code files found to process. Check specified location: "
                        + projectRunParams.get(GalreZaPropertyKey.PATH_TO_PROJECT_SRC));
            }
            log.info("Extracting words from {} source code files.", files.size());
            // Key under which all status updates for this run are recorded, for example "shop
            // 1.2".
            final String projectNameVersion = projectName.trim() + " " + projectVersion.trim();
            // persist indexing started and in progress
            galreZaConfig.updateProjectVersionsForUI(projectNameVersion, INDEXING_IN_PROGRESS);

            // pass on project run parameters
            repositoryCreationService.setProjectRunParams(projectRunParams);

            // submit CompletableFuture
            CompletableFuture.supplyAsync(new Supplier<String>() {

                // supplyAsync without an executor runs this on the common ForkJoinPool. The
                // returned future is not kept, so this request never sees the outcome; only the
                // status update reports it.
                @Override
                public String get() {
                    try {
                        // trigger create index from source code files
                        repositoryCreationService.createRepositoryFromSourceFiles(files);

                        // persist indexing completed
                        galreZaConfig.updateProjectVersionsForUI(projectNameVersion, " ** INDEXING COMPLETED **");
                        // The result string goes only into the discarded future.
                        return "Repository is created.";
                    } catch (Exception e) {
                        // The error status replaces the in-progress marker, so edit and delete are
                        // no longer blocked for this project version.
                        galreZaConfig.updateProjectVersionsForUI(projectNameVersion, ERROR_PLEASE_RETRY);
                        throw new IllegalStateException(
                                "Unable to create repository from source code files due to error "
                                + e);
                    }
                }
            });

            // Returned immediately while indexing continues in the background.
            templateSpecification.data.put(INDEXING, INDEXING_IN_PROGRESS);
        } catch (Exception e) {
            // Unlike saveProject, the summary template is kept on failure.
            handleException(templateSpecification, e);
        }
        return templateSpecification;
    }

    private void validateProjectRunParams(String projectName, String projectVersion,
            String pathToProjectSource) {

        // isBlank treats null, empty and whitespace-only values as missing.
        if (StringUtils.isBlank(projectName) || StringUtils.isBlank(projectVersion)
                || StringUtils.isBlank(pathToProjectSource)) {
            throw new IllegalArgumentException(
                    "'Project name' and 'Project version' and 'Path to source code' are required.");
        }
    }

    /**
     * Handles project view. Retrieves Project Name, Version, Path and Jira
     * parameters, populates project form into templateSpecification.data and
     * entire model to be rendered.
     *
     * Reply to GET "http://{@literal host:port}/config/view"
     *
     */
    @GET
    @Path("view")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @Produces({ MediaType.TEXT_HTML})
    public TemplateSpecification viewProject(@Context ServletContext servletContext,
            @Context HttpServletRequest request, @Context HttpServletResponse response) {

        // The projectVersion request parameter holds a whole list entry, not just a version.
        Map<GalreZaPropertyKey, String> runParams = fetchProjectRunParams(request);

        TemplateSpecification templateSpecification = new TemplateSpecification();
        templateSpecification.templateName = PROJECTSHOW;
        templateSpecification.data.put(PROJECTNAME, runParams.get(GalreZaPropertyKey.PROJECT_NAME));
        templateSpecification.data.put(PROJECTVERSION, runParams.get(GalreZaPropertyKey.PROJECT_VERSION));
        // getConfigParameters yields an empty string when a property cannot be read, so a partly
        // configured project still renders.
        templateSpecification.data.put(PATH_TO_PROJECT_SOURCE, getConfigParameters(runParams, GalreZaPropertyKey.PATH_TO_PROJECT_SRC));
        templateSpecification.data.put(JIRA_URL, getConfigParameters(runParams, GalreZaPropertyKey.JIRA_REST_SERVICE_ISSUE_URI));
        templateSpecification.data.put(JIRA_PROXY_URL, getConfigParameters(runParams, GalreZaPropertyKey.JIRA_REST_SERVICE_PROXY_URI));
        templateSpecification.data.put(JIRA_USER, getConfigParameters(runParams, GalreZaPropertyKey.JIRA_USER_NAME));
        templateSpecification.data.put(JIRA_PASSWORD, getConfigParameters(runParams, GalreZaPropertyKey.JIRA_USER_PWD));
        // The status comes from the selected entry's text, not from stored properties.
        if (runParams.containsKey(GalreZaPropertyKey.PROJECT_STATUS)
                && runParams.get(GalreZaPropertyKey.PROJECT_STATUS).equalsIgnoreCase(INDEXING)) {
            templateSpecification.data.put(INDEXING, INDEXING_IN_PROGRESS);
        }
        return templateSpecification;
    }

    private Map<GalreZaPropertyKey, String> fetchProjectRunParams(final HttpServletRequest request) {
        String projectVersionReq = request.getParameter(PROJECTVERSION);
        // Splits on each single space. For "shop 1.2 ** INDEXING IN PROGRESS **" the tokens are
        // shop, 1.2, **, INDEXING, IN, PROGRESS, **, so index 3 is "INDEXING".
        String[] projectNameVersion = projectVersionReq.split(REGEX_BLANK);
        String projectName = projectNameVersion[0];
        String projectVersion = projectNameVersion[1];
        Map<GalreZaPropertyKey, String> runParams = new HashMap<GalreZaPropertyKey, String>();
        runParams.put(GalreZaPropertyKey.PROJECT_NAME, projectName.trim());
        runParams.put(GalreZaPropertyKey.PROJECT_VERSION, projectVersion.trim());
        // An entry with three or fewer tokens carries no status, so PROJECT_STATUS is absent and
        // callers treat the project as not indexing.
        if (projectNameVersion.length > 3) {
            runParams.put(GalreZaPropertyKey.PROJECT_STATUS, projectNameVersion[3]);
        }
        return runParams;
    }

    /**
     * Handles project edit. Retrieves Project Name, Version, Path and Jira
     * parameters, populates project form into templateSpecification.data and
     * entire model to be rendered.
     *
     * Reply to GET "http://{@literal host:port}/config/edit"
     *
     */
    @GET
    @Path("edit")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @Produces({ MediaType.TEXT_HTML})
    public TemplateSpecification updateProject(@Context ServletContext servletContext,
            @Context HttpServletRequest request, @Context HttpServletResponse response) {

        // Builds the same data as the view page, including the in-progress flag, then chooses the
        // template.
        TemplateSpecification templateSpecification = viewProject(servletContext, request, response);
        if (templateSpecification.data.containsKey(INDEXING)
                && templateSpecification.data.get(INDEXING).equals(INDEXING_IN_PROGRESS)) {
            // While indexing, the user gets the read-only summary instead of an editable form.
            templateSpecification.templateName = PROJECTSHOW;
        } else {
            templateSpecification.templateName = PROJECTFORM;
            // Tells the shared form template to render in edit mode.
            templateSpecification.data.put(PAGEMODE, EDIT);
        }

        return templateSpecification;
    }

    /**
     * Handles GET "http://{@literal host:port}/config/delete" resource for config
     * rendering.
     * 
     * @param servletContext
     * @param request
     * @param response
     * @return config rendering of remaining modes. 
     */
    @GET
    @Path("delete")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @Produces({ MediaType.TEXT_HTML})
    public TemplateSpecification deleteProject(@Context ServletContext servletContext,
            @Context HttpServletRequest request, @Context HttpServletResponse response) {

        Map<GalreZaPropertyKey, String> runParams = fetchProjectRunParams(request);
        // Deletion is skipped while indexing is marked; the request only logs and falls through to
        // the list.
        if (runParams.containsKey(GalreZaPropertyKey.PROJECT_STATUS)
                && runParams.get(GalreZaPropertyKey.PROJECT_STATUS).equalsIgnoreCase(INDEXING)) {
            log.info(INDEXING_IN_PROGRESS);
        } else {
            // Removes the stored properties for this name and version; the refresh below then
            // drops the deleted version from GalreZaConfig.
            configUpdater.performLoadAndDelete(
                    runParams.get(GalreZaPropertyKey.PROJECT_NAME),
                    runParams.get(GalreZaPropertyKey.PROJECT_VERSION));
            // refresh properties within GalreZaConfig
            galreZaConfig.refreshProperties(runParams.get(GalreZaPropertyKey.PROJECT_NAME) + " "
                    + runParams.get(GalreZaPropertyKey.PROJECT_VERSION));
        }

        // Re-renders the project list, which is built after the refresh.
        return configure(servletContext, request, response);
    }

    /**
     * Adds exception e as value to data with key 'exception' of template
     * specification.
     *
     * @param templateSpecification to be populated with Exception
     * @param e Exception to be rendered.
     */
    @Override
    void handleException(TemplateSpecification templateSpecification,
            Exception e) {
        // Stores only the message, which can be null for exceptions created without one.
        templateSpecification.data.put("exception", e.getMessage());
    }

    private String getConfigParameters(Map<GalreZaPropertyKey, String> runParams, GalreZaPropertyKey propertyKey) {
        try {
            // Any failure reading the property becomes an empty string; trimToEmpty also turns
            // null into an empty string.
            return StringUtils.trimToEmpty(galreZaConfig.getProperty(runParams, propertyKey));
        } catch (Exception e) {
            return "";
        }
    }

}
