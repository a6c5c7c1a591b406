/*
 * Decides WebView media permission requests from per-site policies, user prompts and Android
 * runtime permissions. onPermissionRequest sorts the requested resources into those granted at
 * once and those needing a prompt. Prompt answers go to onPromptResult, which may store them as
 * site policies and merges them into the granted set. grantOrPrompt then checks the Android
 * permissions behind audio and video. applyDecision removes any resource whose permission was
 * refused, then grants the rest or denies the request.
 */
package app.browser.web;

import android.Manifest;
import android.webkit.PermissionRequest;

import app.configstore.ConfigStoreApi;
import app.log.Log2;
import app.settings2.PreferenceStore;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import configdata.CacheEntry;
import configdata.RuleEntry;
import webclient.BaseWebViewClient;

public class PermissionHandler extends BaseWebViewClient {

    public final ConfigStoreApi siteStore;
    public final PreferenceStore settings;
    public final PermissionPrompter prompter;

    public PermissionHandler(ConfigStoreApi siteStore, PreferenceStore settings, PermissionPrompter prompter) {
        this.siteStore = siteStore;
        this.settings = settings;
        this.prompter = prompter;
    }

    @Override
    public boolean onPermissionRequest(PermissionRequest request) {
        // A null request returns false; every other path returns true, whether it answered now or
        // waits on a callback.
        if (request == null) {
            return false;
        }

        String[] resources = request.getResources();
        if (resources == null || resources.length == 0) {
            request.deny();
            return true;
        }

        Log2.logTrace("request for: %s", Arrays.toString(resources));

        HashSet<String> immediateResources = new HashSet<>();
        HashSet<String> pendingResources = new HashSet<>();
        String host = request.getOrigin() == null ? "" : request.getOrigin().getHost();

        // Policies: 1 = allow, 2 = deny, 3 = ask
        for (int i = 0; i < resources.length; i++) {
            String resource = resources[i];

            // Protected media id needs no policy; audio and video follow the site policy, and any
            // other resource type is never added, so it is never granted.
            if (PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID.equals(resource)) {
                immediateResources.add(resource);
            } else if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
                int audio = getAudioPolicy(host);
                if (audio == 1) {
                    immediateResources.add(resource);
                } else if (audio == 3) {
                    pendingResources.add(resource);
                }
            } else if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
                int video = getVideoPolicy(host);
                if (video == 1) {
                    immediateResources.add(resource);
                } else if (video == 3) {
                    pendingResources.add(resource);
                }
            }
        }

        // Example: camera alone with policy 2 leaves both sets empty and is denied at once; camera
        // with policy 3 goes to the prompt even if the microphone was already allowed.
        if (immediateResources.isEmpty() && pendingResources.isEmpty()) {
            request.deny();
            return true;
        } else if (pendingResources.isEmpty()) {
            grantOrPrompt(request, immediateResources);
        } else {
            String[] promptResources = pendingResources.toArray(new String[0]);
            // The callback keeps both sets, which onPromptResult then changes.
            prompter.promptForHost(host, promptResources, new PermissionPrompter.ResultCallback() {
                @Override
                public final void onResult(String[] granted, boolean remember) {
                    String[] grantedResources = granted == null ? new String[0] : granted;
                    onPromptResult(host, pendingResources, immediateResources, request, grantedResources, remember);
                }
            });
        }

        return true;
    }

    /**
     * Maps the web resources to Android permissions. When none are needed, as for protected media
     * id alone, the resources are granted directly; otherwise the prompter checks the Android
     * permissions first.
     */
    public final void grantOrPrompt(PermissionRequest request, final Set<String> resources) {
        if (request == null) {
            return;
        } else if (resources == null || resources.isEmpty()) {
            request.deny();
            return;
        }

        Set<String> androidPermissions = toAndroidPermissions(resources.toArray(new String[0]));
        String[] androidPermissionsArray = androidPermissions.toArray(new String[0]);
        if (androidPermissionsArray.length == 0) {
            request.grant(resources.toArray(new String[0]));
        } else {
            prompter.checkPermissions(androidPermissionsArray, new PermissionPrompter.ResultCallback() {
                @Override
                public final void onResult(String[] grantedPermissions, boolean remember) {
                    applyDecision(resources, request, grantedPermissions, remember);
                }
            });
        }
    }

    public void onPromptResult(String host, Set<String> pendingResources, Set<String> immediateResources,
                               PermissionRequest request, String[] resources, boolean remember) {
        // When remembered, each prompted resource becomes policy 1 if granted or 2 if refused on
        // the host's rule. The rule is enabled because getAudioPolicy and getVideoPolicy ignore
        // disabled entries, and temporary entries are not saved.
        if (remember) {
            RuleEntry infoEntry = siteStore.getInfo(host);
            infoEntry.setEnabled(true);

            HashSet<String> granted = new HashSet<>(Arrays.asList(resources));
            if (pendingResources.contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                boolean allow = granted.contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE);
                infoEntry.setMicrophonePolicy(allow ? 1 : 2);
            }
            if (pendingResources.contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                boolean allow = granted.contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
                infoEntry.setCameraPolicy(allow ? 1 : 2);
            }

            if (!infoEntry.isTemporary()) {
                siteStore.save(host, infoEntry);
            }
        }

        // Resources granted in the prompt join the immediate ones, and all of them go through the
        // Android permission check together.
        immediateResources.addAll(Arrays.asList(resources));
        grantOrPrompt(request, immediateResources);
    }

    /**
     * Audio stays when either RECORD_AUDIO or MODIFY_AUDIO_SETTINGS was granted; video needs
     * CAMERA. The resources set is changed in place. Example: audio and video requested with only
     * CAMERA granted grants video alone.
     */
    public static void applyDecision(Set<String> resources, PermissionRequest request, String[] granted, boolean remember) {
        HashSet<String> permissions = new HashSet<>(Arrays.asList(granted));

        if (!permissions.contains(Manifest.permission.RECORD_AUDIO) && !permissions.contains(Manifest.permission.MODIFY_AUDIO_SETTINGS)) {
            resources.remove(PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        }

        if (!permissions.contains(Manifest.permission.CAMERA)) {
            resources.remove(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        }

        if (resources.isEmpty()) {
            request.deny();
        } else {
            request.grant(resources.toArray(new String[0]));
        }
    }

    /**
     * Audio needs two Android permissions and video one; other resources need none, which lets
     * grantOrPrompt skip the check.
     */
    public final Set<String> toAndroidPermissions(String[] webPermissions) {
        HashSet<String> androidPermissions = new HashSet<>();

        for (String resource : webPermissions) {
            if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
                androidPermissions.add(Manifest.permission.RECORD_AUDIO);
                androidPermissions.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
            } else if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
                androidPermissions.add(Manifest.permission.CAMERA);
            }
        }

        return androidPermissions;
    }

    /**
     * Uses the camera policy of an enabled rule for a non-empty host. A policy of 0, or no such
     * rule, falls back to 3 when asking for the camera is enabled and to 2 otherwise. Example: no
     * rule and the ask setting off gives 2, a denial.
     */
    public final int getVideoPolicy(String host) {
        boolean defaultAllow = settings.getAppSettings().isAskForCamera();
        CacheEntry entry = siteStore.find(host);
        int policy = 0;

        if (host != null && !host.isEmpty() && entry != null && entry.isEnabled()) {
            policy = entry.getCameraPolicy();
        }

        if (policy == 0) {
            policy = defaultAllow ? 3 : 2;
        }

        return policy;
    }

    /**
     * Resolves like getVideoPolicy, using the microphone policy and the microphone ask setting.
     */
    public final int getAudioPolicy(String host) {
        boolean defaultAllow = settings.getAppSettings().isAskForMicrophone();
        CacheEntry entry = siteStore.find(host);
        int policy = 0;

        if (host != null && !host.isEmpty() && entry != null && entry.isEnabled()) {
            policy = entry.getMicrophonePolicy();
        }

        if (policy == 0) {
            policy = defaultAllow ? 3 : 2;
        }

        return policy;
    }

}
