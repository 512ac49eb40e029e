/*
 * Registers a ContentProvider under the contacts authority that answers the contacts, email and
 * phone queries from fixed rows. It then checks which addresses and numbers PeppermintABManager
 * gathers for given start and count arguments. The email rows depend on which contact the query's
 * selection names.
 */
package com.daldavel.peppermint;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reads the contacts that the host's provider holds. */
@RunWith(RobolectricTestRunner.class)
public class PeppermintABManagerTest {

	/** Three contacts: 1 with one address, 2 with two, 3 with none; numbers for 1 and 3. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor;
			if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
				cursor = new MatrixCursor(new String[] { ContactsContract.Contacts._ID });
				// Contact ids 1 to 3.
				for (int id = 1; id <= 3; id++) cursor.addRow(new Object[] { id });
			} else if (uri.equals(Email.CONTENT_URI)) {
				cursor = new MatrixCursor(new String[] { Email.DATA });
				// Indexed by contact id; index 0 is never used because ids start at 1.
				String[][] addresses = { {}, { "one@example.com" }, { "two@example.com", "deux@example.com" }, {} };
				// Keeps only the digits of the selection to get the contact id, so a selection
				// naming id 2 reads index 2.
				for (String address : addresses[Integer.parseInt(selection.replaceAll("\\D", ""))]) cursor.addRow(new Object[] { address });
			} else {
				// Every phone query gets these same two rows, whichever contact it names.
				cursor = new MatrixCursor(new String[] { Phone.NUMBER });
				cursor.addRow(new Object[] { "010-1111" });
				cursor.addRow(new Object[] { "010-3333" });
			}
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void readsAddressesFromTheStartIndexAndEveryNumber() {
		// Makes queries to the contacts authority reach the provider above.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Context context = RuntimeEnvironment.getApplication();
		PeppermintABManager manager = new PeppermintABManager(context);

		// Starting at 1 skips the first contact, so only contacts 2 and 3 are read, and 3 has no
		// addresses.
		assertEquals(List.of("two@example.com", "deux@example.com"), manager.getContactsEmail(context, 1, 3));
		assertEquals(List.of("one@example.com", "two@example.com", "deux@example.com"), manager.getContactsEmail(context, 0, 3));
		// Each number is expected exactly once.
		assertEquals(List.of("010-1111", "010-3333"), manager.getContactsPhonenumber(context, 0, 3));
	}
}
