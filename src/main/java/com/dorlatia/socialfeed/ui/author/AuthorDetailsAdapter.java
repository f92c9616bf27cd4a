/*
 * Renders an author's profile as a single card in a RecyclerView. The constructor maps contact
 * type strings to the ids of their fields. onCreateViewHolder inflates the card and caches its
 * views in a ViewHolder. onBindViewHolder fills in the name, profile URL, info, location, website
 * and contacts, hiding a section when its data is empty. The Author is fixed per adapter, so newer
 * data is shown by swapping in a new adapter.
 */
package com.dorlatia.socialfeed.ui.author;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.ui.common.view.ProfileFieldView;
import com.dorlatia.socialfeed.ui.common.view.ViewHolder;
import com.selretra.sdk.model.Author;

import java.util.HashMap;
import java.util.Map;

public class AuthorDetailsAdapter extends RecyclerView.Adapter<ViewHolder> {

    Author author;
    /**
     * Keys are compared exactly with Author.Contact.getType(), and a contact whose type is not a
     * key is never shown.
     */
    final Map<String, Integer> viewByContactType;

    public AuthorDetailsAdapter(Author author) {
        viewByContactType = new HashMap<String, Integer>();
        this.author = author;

        viewByContactType.put("phone", R.id.profile_contact_phone);
        viewByContactType.put("email", R.id.profile_contact_email);
        viewByContactType.put("vkontakte", R.id.profile_contact_vk);
        viewByContactType.put("facebok", R.id.profile_contact_facebook);
        viewByContactType.put("twitter", R.id.profile_contact_twitter);
        viewByContactType.put("instagram", R.id.profile_contact_instagram);
        viewByContactType.put("skype", R.id.profile_contact_skype);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cart_profile, parent, false);
        // Every id that onBindViewHolder later looks up with holder.get is listed here, including
        // each value stored in viewByContactType.
        ViewHolder holder = new ViewHolder(itemView, R.id.profile_name, R.id.profile_info, R.id.profile_location,
                R.id.profile_url, R.id.profile_website, R.id.profile_contacts_layout,
                R.id.profile_contact_phone, R.id.profile_contact_email, R.id.profile_contact_vk, R.id.profile_contact_facebook, R.id.divider_contacts,
                R.id.profile_contact_twitter, R.id.profile_contact_instagram, R.id.profile_contact_skype);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setText(R.id.profile_name, author.getFullName());
        final ProfileFieldView urlField = (ProfileFieldView)holder.get(R.id.profile_url);
        urlField.setText(author.getProfileUrl());
        holder.setVisibleText(R.id.profile_info, author.getInfo());
        // The location row is hidden only when city and country are both empty.
        if (TextUtils.isEmpty(author.getCity()) && TextUtils.isEmpty(author.getCountry())) {
            holder.get(R.id.profile_location).setVisibility(View.GONE);
        } else {
            // City "Paris" with country "France" gives "Paris, France"; a country alone gives just
            // "France", with no leading separator.
            final StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(author.getCity())) {
                sb.append(author.getCity());
            }
            if (!TextUtils.isEmpty(author.getCountry())) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(author.getCountry());
            }
            holder.setVisibleText(R.id.profile_location, sb.toString());
        }

        final ProfileFieldView websiteField = (ProfileFieldView)holder.get(R.id.profile_website);
        if (!TextUtils.isEmpty(author.getWebSite())) {
            websiteField.setText(author.getWebSite());
            websiteField.setVisibility(View.VISIBLE);

        } else {
            websiteField.setVisibility(View.GONE);
        }
        // A null or empty contact list hides both the contacts layout and its divider.
        if (author.getContacts() != null && !author.getContacts().isEmpty()) {
            for (Author.Contact contact : author.getContacts()) {
                // This loop only ever makes fields visible; a contact with an empty value or an
                // unknown type is skipped, and its field keeps whatever visibility it already had.
                if (!TextUtils.isEmpty(contact.getValue()) && viewByContactType.containsKey(contact.getType())) {
                    final ProfileFieldView contactField = (ProfileFieldView)holder.get(viewByContactType.get(contact.getType()));
                    contactField.setText(contact.getValue());
                    contactField.setVisibility(View.VISIBLE);
                }
            }
            // The section is shown whenever the list is non-empty, even if no entry matched a
            // known type.
            holder.get(R.id.profile_contacts_layout).setVisibility(View.VISIBLE);
            holder.get(R.id.divider_contacts).setVisibility(View.VISIBLE);
        } else {
            holder.get(R.id.profile_contacts_layout).setVisibility(View.GONE);
            holder.get(R.id.divider_contacts).setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // The whole profile is one card, so the count is always 1.
        return 1;
    }
}
