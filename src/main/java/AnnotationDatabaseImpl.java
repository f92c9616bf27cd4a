/*
 * Supplies a fixed table of injection points to the annotation database base class. Each fill
 * method takes a container from its caller, adds string entries to it, and keeps no state of its
 * own. The field method builds a two-level map: annotation class name to class name to the set of
 * annotated field names. The method and constructor tables are left untouched. One flat set lists
 * classes that have injection points, and another lists type names that may be bound. Because each
 * method writes only to its own argument, the fill calls can run in any order, and renaming a
 * class or field elsewhere leaves these strings as they are.
 */
import com.google.inject.AnnotationDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import roboguice.fragment.FragmentUtil;

/**
 * Subclasses the Guice AnnotationDatabase and overrides its four fill hooks. It declares no
 * fields, so every instance produces exactly the same entries.
 */
public class AnnotationDatabaseImpl extends AnnotationDatabase {

    /**
     * Merges field injection points into the given map. For each annotation name it reuses the
     * inner map already stored under that key, or creates and stores a new one, then puts one
     * fresh set of field names per class. Inner maps for other annotations are left alone. A class
     * key already present in a reused inner map has its set replaced, not merged. A null argument
     * throws NullPointerException at the first get call.
     */
    @Override
    public void fillAnnotationClassesAndFieldsNames(HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToFieldSet) {
        // These three working variables are reassigned for each annotation group and each class.
        // Which inner map a later put lands in depends only on the most recent assignment to
        // mapClassWithInjectionNameToFieldSet above that put.
        Map<String, Set<String>> mapClassWithInjectionNameToFieldSet = null;
        Set<String> elementSet = null;
        String annotationClassName = null;

        // First group: fields filled from intent extras through RoboGuice's extra annotation. The
        // name string must match the annotation's fully qualified name exactly to be found as the
        // same key.
        annotationClassName = "roboguice.inject.InjectExtra";
        // This is a get-or-create step. If the caller already filled this annotation's map, the
        // entries below are added to it. Otherwise a new HashMap is created.
        mapClassWithInjectionNameToFieldSet = mapAnnotationToMapClassWithInjectionNameToFieldSet.get(annotationClassName);
        if(null == mapClassWithInjectionNameToFieldSet) {
            mapClassWithInjectionNameToFieldSet = new HashMap<String, Set<String>>();
            // The new inner map is stored in the outer map before any class is put. The later puts
            // go through the local reference to the same object, so they show up in the outer map
            // without another put.
            mapAnnotationToMapClassWithInjectionNameToFieldSet.put(annotationClassName, mapClassWithInjectionNameToFieldSet);
        }
        
        // A new set is made for every class. Reusing the previous set would make two classes share
        // one mutable set, so adding a name for one class would add it to the other as well.
        elementSet = new HashSet<String>();
        elementSet.add("author");
        elementSet.add("connectionKey");
        // The set holds two field names. Because it is a HashSet, the order in which they are
        // added has no effect on the stored result.
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.author.AuthorActivity", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("mPost");
        // After this put, the outer key "roboguice.inject.InjectExtra" maps AuthorActivity to
        // {author, connectionKey} and PostDetailsActivity to {mPost}.
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.PostDetailsActivity", elementSet);

        // Second group: the locals switch to the Guice Inject annotation. Each annotation has its
        // own inner map, so one class can appear under several annotations with different field
        // sets without either entry replacing the other.
        annotationClassName = "com.google.inject.Inject";
        // Same get-or-create step as the first group. A caller-supplied Inject map gains these
        // classes, and any class it already held under a matching name has its set replaced by the
        // set built here.
        mapClassWithInjectionNameToFieldSet = mapAnnotationToMapClassWithInjectionNameToFieldSet.get(annotationClassName);
        if(null == mapClassWithInjectionNameToFieldSet) {
            mapClassWithInjectionNameToFieldSet = new HashMap<String, Set<String>>();
            mapAnnotationToMapClassWithInjectionNameToFieldSet.put(annotationClassName, mapClassWithInjectionNameToFieldSet);
        }
        
        elementSet = new HashSet<String>();
        elementSet.add("context");
        // The provider classes in this group each record a single injected field. Since the
        // constructor table stays empty, their dependencies are recorded here only as field
        // injection points.
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.injection.provider.ThemeManagerProvider", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("requestFactory");
        elementSet.add("requestManager");
        elementSet.add("intentFactory");
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.profile.ProfileDetailsFragment", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("requestExecutor");
        elementSet.add("authenticateManager");
        // ProtectedListActivity gets the same two names as ProtectedActivity further down, but in
        // its own set, so changing one set leaves the other unaffected.
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.common.ProtectedListActivity", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("intentFactory");
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.connections.ConnectionsActivity", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("requestFactory");
        elementSet.add("requestExecutor");
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.feed.FeedPagerFragment", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("requestManager");
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.author.AuthorDetailsFragment", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("requestExecutor");
        elementSet.add("authenticateManager");
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.common.ProtectedActivity", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("requestFactory");
        elementSet.add("requestManager");
        elementSet.add("themeManager");
        elementSet.add("intentFactory");
        // Four field names go into this set. Duplicates would collapse, because HashSet.add keeps
        // only one copy of a given string.
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.popular.PopularFeedFragment", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("requestExecutor");
        elementSet.add("intentFactory");
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.PublishPostActivity", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("accountManager");
        elementSet.add("intentFactory");
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.settings.SettingsActivity", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("context");
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.injection.provider.RequestFactoryProvider", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("selreTra");
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.backend.service.SelreTraService", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("context");
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.injection.provider.IntentFactoryProvider", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("authenticateManager");
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.injection.provider.SelreTraClientProvider", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("requestExecutor");
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.AddConnectionsActivity", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("themeManager");
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.common.CommonFragment", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("intentFactory");
        // PostDetailsActivity appears again, but this put targets the Inject inner map, so its
        // earlier {mPost} entry under the extra annotation survives. A second put for the same
        // class under the same annotation would overwrite the first instead.
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.PostDetailsActivity", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("requestExecutor");
        elementSet.add("intentFactory");
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.LoginDialogFragment", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("requestExecutor");
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.registration.RegistrationActivity", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("intentFactory");
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.registration.wizard.WizardStepAddAccountsFragment", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("requestManager");
        elementSet.add("intentFactory");
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.author.AuthorFeedFragment", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("intentFactory");
        // The application class is listed the same way as activities and fragments. The table only
        // pairs class names with field names and makes no distinction by kind of class.
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.SelreTraApplication", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("themeManager");
        elementSet.add("intentFactory");
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.MainActivity", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("requestFactory");
        elementSet.add("requestManager");
        elementSet.add("themeManager");
        elementSet.add("intentFactory");
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.profile.ProfileFeedFragment", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("requestFactory");
        elementSet.add("requestExecutor");
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.broadcast.PostUpdatedSyncBroadcastReceiver", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("selreTra");
        elementSet.add("requestExecutor");
        elementSet.add("intentFactory");
        // AuthenticateActivity records three injected fields under Inject, and it also gets a
        // separate set of view fields in the InjectView group below.
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.AuthenticateActivity", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("requestManager");
        elementSet.add("intentFactory");
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.connections.ConnectionsFragment", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("context");
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.injection.provider.AuthenticateManagerProvider", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("requestFactory");
        elementSet.add("requestManager");
        elementSet.add("intentFactory");
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.feed.FeedListFragment", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("executor");
        elementSet.add("intentFactory");
        // This is the last class under Inject. Field names are stored exactly as written, so this
        // class's field is recorded as executor, not requestExecutor as in other classes.
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.registration.wizard.WizardActivity", elementSet);

        // Third group: view fields under RoboGuice's InjectView annotation, using the same
        // get-or-create step on a third outer key.
        annotationClassName = "roboguice.inject.InjectView";
        mapClassWithInjectionNameToFieldSet = mapAnnotationToMapClassWithInjectionNameToFieldSet.get(annotationClassName);
        if(null == mapClassWithInjectionNameToFieldSet) {
            mapClassWithInjectionNameToFieldSet = new HashMap<String, Set<String>>();
            mapAnnotationToMapClassWithInjectionNameToFieldSet.put(annotationClassName, mapClassWithInjectionNameToFieldSet);
        }
        
        elementSet = new HashSet<String>();
        elementSet.add("mUsername");
        elementSet.add("mUserAvatar");
        elementSet.add("mViewPager");
        // Three view fields for ProfileActivity. This class appears in no other group above, so
        // this is its only field entry.
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.profile.ProfileActivity", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("mProfileSetupPassword");
        elementSet.add("mConnectionsContent");
        elementSet.add("mProfileUsername");
        elementSet.add("mProfileEmail");
        elementSet.add("mProgress");
        elementSet.add("mScrollView");
        elementSet.add("mProfileSetupEmail");
        elementSet.add("mErrorView");
        elementSet.add("mEditConnections");
        elementSet.add("mContentCard");
        // ProfileDetailsFragment already holds {requestFactory, requestManager, intentFactory} in
        // the Inject map. This ten-name set goes into the InjectView map, so both entries remain.
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.profile.ProfileDetailsFragment", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("mListView");
        elementSet.add("progress");
        elementSet.add("mEmpty");
        // CommonListFragment and CommonListActivity further down record the same three view names,
        // each in its own set.
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.common.CommonListFragment", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("mViewPager");
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.author.AuthorActivity", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("mNewPassword");
        elementSet.add("mOldPassword");
        elementSet.add("mApplyButton");
        elementSet.add("mCancelButton");
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.profile.ChangePasswordActivity", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("mRecyclerView");
        // AuthorDetailsFragment's single view field is stored here, while its requestManager entry
        // stays in the Inject map.
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.author.AuthorDetailsFragment", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("mPullToRefreshLayout");
        elementSet.add("mRecyclerView");
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.popular.PopularFeedFragment", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("mUserNameInput");
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.registration.wizard.WizardStepSetUserNameFragment", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("mSelectedConnections");
        elementSet.add("mTextSizeView");
        elementSet.add("mPhotoLayout");
        elementSet.add("mPostMessageInput");
        elementSet.add("mSelectedPhoto");
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.PublishPostActivity", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("mUsername");
        elementSet.add("mApplyButton");
        elementSet.add("mCancelButton");
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.profile.ChangeUsernameActivity", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("mLogout");
        elementSet.add("mChangeUsername");
        elementSet.add("mChoiceTheme");
        elementSet.add("mChangePassword");
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.settings.SettingsActivity", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("mViewPager");
        // A one-field set, mViewPager, for the photo viewer. ProfileActivity and AuthorActivity
        // record the same field name, each in its own set.
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.PhotoViewerActivity", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("mListView");
        elementSet.add("progress");
        elementSet.add("mEmpty");
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.common.CommonListActivity", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("mEmptyView");
        elementSet.add("mPagerIndicator");
        elementSet.add("mPager");
        elementSet.add("mProgress");
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.common.CommonPagerFragment", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("mProgress");
        elementSet.add("mRecyclerView");
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.common.CommonRecyclerFragment", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("addConnectionList");
        elementSet.add("addedConnectionList");
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.AddConnectionsActivity", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("commentFooterLayout");
        elementSet.add("mCommentInput");
        elementSet.add("mListView");
        elementSet.add("mCommentSendIcon");
        // The third entry for PostDetailsActivity, placed in the InjectView inner map, alongside
        // its extra and Inject entries above.
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.PostDetailsActivity", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("userLoginInput");
        elementSet.add("userPasswordInput");
        elementSet.add("enter");
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.LoginDialogFragment", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("registrationButton");
        elementSet.add("emailField");
        elementSet.add("passwordField");
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.registration.RegistrationActivity", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("mConnectionsList");
        elementSet.add("mProgressLayout");
        elementSet.add("mAccountsList");
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.registration.wizard.WizardStepAddAccountsFragment", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("mPullToRefreshLayout");
        elementSet.add("mRecyclerView");
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.author.AuthorFeedFragment", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("mPullToRefreshLayout");
        elementSet.add("mRecyclerView");
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.profile.ProfileFeedFragment", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("webView");
        elementSet.add("progressBar");
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.ConnectionAuthenticateDialog", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("connectTumblrButton");
        elementSet.add("connectInstagramButton");
        elementSet.add("connectFacebookButton");
        elementSet.add("signInByLoginButton");
        elementSet.add("registrationButton");
        elementSet.add("connectVKButton");
        elementSet.add("connectTwitterButton");
        // Seven button fields for AuthenticateActivity, kept apart from its three Inject fields
        // because they sit under a different outer key.
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.AuthenticateActivity", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("mPasswordField");
        elementSet.add("mUsername");
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.registration.wizard.WizardStepSetPasswordFragment", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("mPublishPostBtn");
        elementSet.add("mShowNewPostsButton");
        elementSet.add("mPullToRefreshLayout");
        elementSet.add("mFooterLayout");
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.feed.FeedListFragment", elementSet);

        elementSet = new HashSet<String>();
        elementSet.add("mContinueButton");
        elementSet.add("mCancelButton");
        // This is the final put. After it, the outer map holds three annotation keys, each mapped
        // to the classes added for that annotation plus anything the caller had already stored
        // there.
        mapClassWithInjectionNameToFieldSet.put("com.dorlatia.socialfeed.ui.registration.wizard.WizardActivity", elementSet);

    }

    /**
     * The body is empty, so the caller's method map comes back exactly as passed in, and no method
     * injection points are recorded.
     */
    @Override
    public void fillAnnotationClassesAndMethods(HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToMethodsSet) {
    }

    /**
     * The body is empty as well, so the constructor map is returned unchanged, and no constructor
     * injection points are recorded.
     */
    @Override
    public void fillAnnotationClassesAndConstructors(HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToConstructorsSet) {
    }

    /**
     * Adds class names to the caller's set without clearing it, so names already present stay.
     * HashSet.add ignores a name that is already there. This list is written out separately from
     * the field table above and is not derived from it. A null set throws NullPointerException at
     * the first add.
     */
    @Override
    public void fillClassesContainingInjectionPointSet(HashSet<String> classesContainingInjectionPointsSet) {
        // This class is not a key in any field group above. Membership in this set therefore does
        // not depend on having a field entry in the map.
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.ui.profile.ChangeEmailActivity");
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.injection.provider.ThemeManagerProvider");
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.ui.profile.ProfileActivity");
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.ui.profile.ProfileDetailsFragment");
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.ui.common.CommonListFragment");
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.ui.author.AuthorActivity");
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.ui.profile.ChangePasswordActivity");
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.ui.common.ProtectedListActivity");
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.ui.connections.ConnectionsActivity");
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.ui.feed.FeedPagerFragment");
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.ui.author.AuthorDetailsFragment");
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.ui.SelectConnectionsActivity");
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.ui.common.ProtectedActivity");
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.ui.popular.PopularFeedFragment");
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.ui.registration.wizard.WizardStepSetUserNameFragment");
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.ui.PublishPostActivity");
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.ui.profile.ChangeUsernameActivity");
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.ui.settings.SettingsActivity");
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.injection.provider.RequestFactoryProvider");
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.ui.PhotoViewerActivity");
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.backend.service.SelreTraService");
        // CommonListActivity is listed here, while ProtectedListActivity above has its own entry.
        // Each class name is added on its own, whatever the relationship between the classes.
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.ui.common.CommonListActivity");
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.ui.common.CommonPagerFragment");
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.ui.common.CommonRecyclerFragment");
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.injection.provider.IntentFactoryProvider");
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.injection.provider.SelreTraClientProvider");
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.ui.AddConnectionsActivity");
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.ui.common.CommonFragment");
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.ui.PostDetailsActivity");
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.ui.LoginDialogFragment");
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.ui.registration.RegistrationActivity");
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.ui.registration.wizard.WizardStepAddAccountsFragment");
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.ui.author.AuthorFeedFragment");
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.ui.MainActivity");
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.SelreTraApplication");
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.ui.profile.ProfileFeedFragment");
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.ui.ConnectionAuthenticateDialog");
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.broadcast.PostUpdatedSyncBroadcastReceiver");
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.ui.AuthenticateActivity");
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.ui.connections.ConnectionsFragment");
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.ui.registration.wizard.WizardStepSetPasswordFragment");
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.injection.provider.AuthenticateManagerProvider");
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.ui.feed.FeedListFragment");
        // This is the last name added. The set ends with the caller's entries plus every name
        // listed in this method.
        classesContainingInjectionPointsSet.add("com.dorlatia.socialfeed.ui.registration.wizard.WizardActivity");
    }

    /**
     * Adds fully qualified type names to the caller's set: Android framework views and widgets,
     * third-party library views, and app and model types. Existing entries are kept. A null set
     * throws NullPointerException at the first add.
     */
    @Override
    public void fillBindableClasses(HashSet<String> injectedClasses) {
        // The order of these adds has no meaning, because the target is a HashSet.
        injectedClasses.add("android.content.Context");
        injectedClasses.add("android.widget.LinearLayout");
        injectedClasses.add("android.widget.ProgressBar");
        injectedClasses.add("android.widget.ImageView");
        injectedClasses.add("android.support.v4.view.ViewPager");
        injectedClasses.add("com.dorlatia.socialfeed.account.AccountManager");
        injectedClasses.add("com.dorlatia.socialfeed.ui.common.view.PagingListView");
        injectedClasses.add("com.astuetz.PagerSlidingTabStrip");
        injectedClasses.add("com.melnykov.fab.FloatingActionButton");
        injectedClasses.add("com.dorlatia.socialfeed.intent.IntentFactory");
        injectedClasses.add("com.dorlatia.socialfeed.backend.RequestExecutor");
        injectedClasses.add("com.selretra.sdk.model.Post");
        injectedClasses.add("com.github.ksoichiro.android.observablescrollview.ObservableScrollView");
        injectedClasses.add("android.view.View");
        injectedClasses.add("android.widget.Button");
        injectedClasses.add("android.webkit.WebView");
        injectedClasses.add("com.github.florent37.materialviewpager.MaterialViewPager");
        injectedClasses.add("android.support.v4.widget.SwipeRefreshLayout");
        injectedClasses.add("tr.xip.errorview.ErrorView");
        injectedClasses.add("com.dorlatia.socialfeed.ui.common.view.ProfileFieldView");
        injectedClasses.add("com.rengwuxian.materialedittext.MaterialAutoCompleteTextView");
        injectedClasses.add("com.rengwuxian.materialedittext.MaterialEditText");
        injectedClasses.add("com.dorlatia.socialfeed.ui.common.view.RoundedImageView");
        injectedClasses.add("com.dorlatia.socialfeed.ui.common.view.CustomFontTextView");
        injectedClasses.add("com.selretra.sdk.model.Author");
        injectedClasses.add("com.dorlatia.socialfeed.ui.common.view.EndlessRecyclerView");
        injectedClasses.add("com.dorlatia.socialfeed.backend.RequestFactory");
        injectedClasses.add("com.dorlatia.socialfeed.theme.ThemeManager");
        injectedClasses.add("android.support.v7.widget.RecyclerView");
        injectedClasses.add("com.selretra.sdk.model.ConnectionKey");
        injectedClasses.add("android.widget.TextView");
        injectedClasses.add("android.widget.RelativeLayout");
        injectedClasses.add("android.widget.ListView");
        injectedClasses.add("com.selretra.sdk.SelreTra");
        injectedClasses.add("com.wefika.flowlayout.FlowLayout");
        injectedClasses.add("android.widget.EditText");
        // The native fragment manager type is added only when FragmentUtil.hasNative is true. The
        // flag is read each time this method runs, so the result follows its value at call time.
        if (FragmentUtil.hasNative) {
            injectedClasses.add("android.app.FragmentManager");
        }
        // This is a separate check, not an else branch. With both flags true, both manager names
        // are added. With both false, neither is added, and the set holds only the unconditional
        // names above.
        if (FragmentUtil.hasSupport) {
            injectedClasses.add("android.support.v4.app.FragmentManager");
        }

    }

}
