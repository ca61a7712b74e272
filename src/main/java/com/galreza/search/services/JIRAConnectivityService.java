/*
 * Talks to a JIRA REST service in two directions: obtainIssueDetails reads an issue and copies its
 * summary and description into the given BugReport, and notifyJiraWithCandidateClasses posts
 * candidate classes as a comment on an issue. Both take their URI, credentials and optional proxy
 * from per-project run parameters through getJiraParameters. They attach a Basic Authorization
 * header from createHeaders and pick a plain or proxied RestTemplate. obtainIssueDetails first
 * resolves the project version from the config repository, so the report carries it for later
 * steps and error logs. Every failure is logged with project and version by handleException and
 * then rethrown.
 */
package com.galreza.search.services;

import com.galreza.configuration.GalreZaConfig;
import com.galreza.configuration.GalreZaPropertyKey;
import com.galreza.repository.ProjectConfigDataRepository;
import com.galreza.term.score.domain.BugReport;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.google.common.base.Strings;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/**
 * This class handles the Connectivity with the JIRA issue tracking system using the REST web service.
 *
 */
@Service
public class JIRAConnectivityService {

    /**
     * This key represents the "description" field on the JSON object directly coming from JIRA.
     */
    private static final String DESCRIPTION = "description";

    /**
     * This key represents the "summary" field on the JSON object directly coming from JIRA.
     */
    private static final String SUMMARY = "summary";

    /**
     * This key represents the "fields" on the JSON object directly coming from JIRA.
     */
    private static final String FIELDS = "fields";

    /**
     * This key represents the version information in the log statements.
     */
    private static final String VERSION = " version: ";

    /**
     * The class Log.
     */
    protected final Logger log = LoggerFactory.getLogger(getClass().getName());

    /**
     * The reference to the currently running configuration.
     */
    @Autowired
    private GalreZaConfig galreZaConfig;

    /**
     * Source of the project's current configuration, from which the version is taken before JIRA
     * is contacted.
     */
    @Autowired
    private ProjectConfigDataRepository configDataRepository;

    /**
     * Obtains from the JIRA server the bug report for the given issue key (param).
     *
     * @param bugReport The bug report holding the issue key; filled with the data loaded from JIRA.
     * @return The Bug Report object
     */
    public BugReport obtainIssueDetails(final BugReport bugReport) throws Exception {
        try {

            // Runs first so the version is set for every later step, including the error log in
            // the catch block; a project without stored configuration stops here with
            // IllegalStateException.
            obtainProjectVersion(bugReport);
            
            // The configured base is joined to the issue key as is, with no separator added, so
            // the base must already end where the key belongs.
            String uri = getJiraParameters(bugReport.getProjectRunParams(), GalreZaPropertyKey.JIRA_REST_SERVICE_ISSUE_URI) + bugReport.getIssueKey();
            final String proxyUrl = getJiraParameters(bugReport.getProjectRunParams(), GalreZaPropertyKey.JIRA_REST_SERVICE_PROXY_URI);
            log.info("JIRA issue info uri: {}", uri);
            final HttpHeaders headers = createHeaders(bugReport.getProjectRunParams());
            RestTemplate restTemplate; 
            // An empty proxy setting, including an absent one that getJiraParameters maps to "",
            // means a direct connection.
            if (Strings.isNullOrEmpty(proxyUrl)) {
                restTemplate = new RestTemplate();
            } else {
                restTemplate = createRestTemplateWithProxy(proxyUrl);
            }
            final ResponseEntity<String> response = restTemplate.exchange(uri, HttpMethod.GET,
                    new HttpEntity<Object>(headers), String.class);
            final String result = response.getBody();

            // The body must be a JSON object holding a "fields" object, otherwise JSONException is
            // thrown, logged and rethrown.
            final JSONObject obj = new JSONObject(result);
            final JSONObject fieldsJsonObject = obj.getJSONObject(FIELDS);
            // Summary is required: a failing lookup here aborts the whole call, unlike the
            // description lookup below.
            bugReport.setSummary(fieldsJsonObject.getString(SUMMARY));
            fetchBugDescription(bugReport, fieldsJsonObject);
            return bugReport;
        } catch (final Exception e) {
            handleException("Unable to parse bug report from request due to error: ", 
                    bugReport.getProjectKey(), bugReport.getVersion(), e);
            throw e;
        }
    }

    private void fetchBugDescription(BugReport bugReport, JSONObject fieldsJsonObject) {
        try {
            // Any JSONException on this lookup, such as a missing key, leaves the report with an
            // empty description instead of failing.
            bugReport.setDescription(fieldsJsonObject.getString(DESCRIPTION));
        } catch (JSONException e) {
            // Description may be empty for the particular issue...
            bugReport.setDescription("");
        }
    }

    /**
     * Returns the configured value trimmed, with null turned into "". Only the proxy key may be
     * absent: its IllegalArgumentException becomes "", meaning no proxy. The same exception for
     * any other key, such as the issue URI or the credentials, propagates.
     */
    private String getJiraParameters(final Map<GalreZaPropertyKey, String> runParams, GalreZaPropertyKey propertyKey) {
        try {
            return StringUtils.trimToEmpty(galreZaConfig.getProperty(runParams, propertyKey));
        } catch (IllegalArgumentException e) {
            if (GalreZaPropertyKey.JIRA_REST_SERVICE_PROXY_URI.equals(propertyKey)) {
                return "";
            }
            throw e;
        }
    }

    /**
     * Posts the candidate classes as a comment on the given JIRA issue.
     *
     * @param runParams the per project run parameters for current config
     */
    public void notifyJiraWithCandidateClasses(final String issueId, final String candidateClasses, 
        final Map<GalreZaPropertyKey, String> runParams) throws Exception {
        try {
            // Comments go to the issue URI plus "/comment"; for issue id "ABC-7" and a base ending
            // in "/issue/" this gives ".../issue/ABC-7/comment".
            final String uriUpdate = getJiraParameters(runParams, GalreZaPropertyKey.JIRA_REST_SERVICE_ISSUE_URI) 
                + issueId + "/comment";
            final String proxyUrl = getJiraParameters(runParams, GalreZaPropertyKey.JIRA_REST_SERVICE_PROXY_URI);
            log.info("JIRA issue info uriUpdate: {}", uriUpdate);
            // The payload is the single-field JSON {"body": candidateClasses}, sent in its string
            // form with a JSON content type.
            final JSONObject updateMessage = new JSONObject();  
            updateMessage.put("body", candidateClasses);
            
            final HttpHeaders headers = createHeaders(runParams);
            headers.setContentType(MediaType.APPLICATION_JSON); 
            headers.setAccept(Arrays.asList(MediaType.APPLICATION_JSON));  

            RestTemplate restTemplate;
            if (Strings.isNullOrEmpty(proxyUrl)) {
                restTemplate = new RestTemplate();
            } else {
                restTemplate = createRestTemplateWithProxy(proxyUrl);
            }
            
            // Added after the template's default converters, this Jackson converter is consulted
            // only when none of those accepts the payload. Disabling FAIL_ON_EMPTY_BEANS keeps it
            // from failing on objects with no serializable properties.
            MappingJackson2HttpMessageConverter jsonHttpMessageConverter = new MappingJackson2HttpMessageConverter();
            jsonHttpMessageConverter.getObjectMapper().configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
            restTemplate.getMessageConverters().add(jsonHttpMessageConverter);

            final ResponseEntity<String> responseUpdate = restTemplate.exchange(uriUpdate, HttpMethod.POST,
                    new HttpEntity<Object>(updateMessage.toString(), headers), String.class);
            
            // RestTemplate's default error handler throws on 4xx and 5xx replies, so reaching this
            // line means a non-error status, which is only logged.
            final HttpStatus resultUpdate = responseUpdate.getStatusCode();
            if (log.isInfoEnabled()) {
                log.info("Updated issueId: {} - Response from JIRA: {} : {}", issueId, resultUpdate, resultUpdate.getReasonPhrase());
            }
        } catch (final Exception e) {
            handleException("Unable to notify Jira with candidate classes due to error: ", 
                    runParams.get(GalreZaPropertyKey.PROJECT_NAME), runParams.get(GalreZaPropertyKey.PROJECT_VERSION), e);
            throw e;
        }
    }
    
    private RestTemplate createRestTemplateWithProxy(final String proxyUrl) {
        log.info("JIRA proxy url: {}",  proxyUrl);
        final String[] hostPort = proxyUrl.split(":");
        final SimpleClientHttpRequestFactory clientHttpReq = new SimpleClientHttpRequestFactory();
        final Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(hostPort[0], Integer.parseInt(hostPort[1])));
        clientHttpReq.setProxy(proxy);
        return new RestTemplate(clientHttpReq);
    }

    /**
     * Create the http header for JIRA Rest Service
     *
     * @param runParams the per project run parameters for current config
     * @return headers The headers carrying the basic authorization
     */
    private HttpHeaders createHeaders(final Map<GalreZaPropertyKey, String> runParams) throws Exception {
        try {
            // Credentials are joined as user:password and Base64-encoded from US-ASCII bytes, so
            // user "u" with password "p" yields "Basic dTpw"; characters outside ASCII are
            // replaced before encoding.
            final String auth = getJiraParameters(runParams, GalreZaPropertyKey.JIRA_USER_NAME) 
                + ":" + getJiraParameters(runParams, GalreZaPropertyKey.JIRA_USER_PWD);
            final byte[] encodedAuth = Base64.getEncoder().encode(auth.getBytes(StandardCharsets.US_ASCII));
            final String authHeader = "Basic " + new String( encodedAuth );
            final HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Authorization", authHeader);
            return httpHeaders;
        } catch (final Exception e) {
            handleException("Unable create http headers due to error: ", 
                    runParams.get(GalreZaPropertyKey.PROJECT_NAME), runParams.get(GalreZaPropertyKey.PROJECT_VERSION), e);
            throw e;
        }
    }
    
    /**
     * Only logs and never throws, so each caller rethrows the original exception itself.
     */
    private void handleException(final String message, final String projectName, 
            final String projectVersion, final Exception e) {
        final StringBuilder sb = new StringBuilder();
        sb.append(message).append(e.getMessage())
        .append("\n  for project: ").append(projectName)
        .append(VERSION).append(projectVersion);
        log.error(sb.toString(), e);
    }
    
    private void obtainProjectVersion(final BugReport bugReport) {
        try {
            
            // Takes the version from the first entry of the current config list. Any failure,
            // including an empty list, becomes an IllegalStateException naming the project key.
            final String projectVersion = configDataRepository.fetchCurrentConfig(bugReport.getProjectKey()).get(0).getProjectVersion();
            bugReport.setVersion(projectVersion);
        } catch (Exception e) {
            throw new IllegalStateException("Unable to obtain the current version for project: " 
                    + bugReport.getProjectKey() + ". Peform repository creation first.");
        }
    }
}
