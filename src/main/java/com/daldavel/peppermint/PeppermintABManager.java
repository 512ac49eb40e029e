/*
 * Reads the device address book through the contacts content provider and returns flat lists of
 * strings. The constructor stores the provider URIs and column names that the two query methods
 * use. getContactsEmail walks the contact rows and runs a second query against the email data
 * table for each contact, while getContactsPhonenumber reads the phone data table directly. Both
 * methods query through the Context given to the constructor and close each cursor before
 * returning.
 */
package com.daldavel.peppermint;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;

public class PeppermintABManager {
	private Context 	context;
	private String		logTag = "PeppermintABManager";
	
	Uri contactsUri = null;
	String displayNameColumn = null;
    String idColumn = null;
    String hasPhoneNumberColumn = null;
    
    Uri phoneUri = null;
    String phoneContactIdColumn = null;
    String phoneNumberColumn = null;

    Uri emailUri = null;
    String emailContactIdColumn = null;
    String emailAddressColumn = null;
    Cursor cur = null;
    
	public PeppermintABManager(Context context) {
		this.context = context;

		contactsUri = ContactsContract.Contacts.CONTENT_URI;
        displayNameColumn = ContactsContract.Contacts.DISPLAY_NAME;
        idColumn = ContactsContract.Contacts._ID;
        hasPhoneNumberColumn = ContactsContract.Contacts.HAS_PHONE_NUMBER;
        
        phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        phoneContactIdColumn = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
        phoneNumberColumn = ContactsContract.CommonDataKinds.Phone.NUMBER;

        emailUri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
        emailContactIdColumn = ContactsContract.CommonDataKinds.Email.CONTACT_ID;
        emailAddressColumn = ContactsContract.CommonDataKinds.Email.DATA;
	}

	/**
	 * Starts at row startIndex of the contacts table and continues to the last row, collecting
	 * every email address of each contact in order. A contact with several addresses adds several
	 * entries, and one with none adds nothing. If startIndex is at or past the row count, the
	 * cursor sits after the last row, the loop does not run and the list is empty.
	 */
	public ArrayList getContactsEmail(Context context, int startIndex, int endIndex) {
		cur = this.context.getContentResolver().query(contactsUri, null, null, null, null);

		ArrayList<String> myContactsEmail = new ArrayList<String>();
        cur.moveToPosition(startIndex);
        while (!cur.isAfterLast()) {
            String id = cur.getString(cur.getColumnIndex(idColumn));
            // The contact id is joined into the selection text, so this query returns only the
            // email rows whose contact id matches the current contact row.
            Cursor emailCur = this.context.getContentResolver().query(emailUri, null, emailContactIdColumn + " = " + id, null, null);
            while (emailCur.moveToNext()) {
                String emailContact = emailCur.getString(emailCur.getColumnIndex(emailAddressColumn));
                myContactsEmail.add(emailContact);
            }
            emailCur.close();
            
            if (!cur.moveToNext()) {
            	break;
            }
        }

        cur.close();
        
        return myContactsEmail;
	}
	/**
	 * Returns every number in the phone data table across all contacts, in provider order. A
	 * contact with two numbers contributes two entries, and the same number stored twice appears
	 * twice.
	 */
	public ArrayList getContactsPhonenumber(Context context, int startIndex, int endIndex) {
		Cursor pCur = this.context.getContentResolver().query(phoneUri, null, null, null, null);

		ArrayList<String> myContactsPhonenumber = new ArrayList<String>();
        while (pCur.moveToNext()) {
            String phoneNumber = pCur.getString(pCur.getColumnIndex(phoneNumberColumn));
            myContactsPhonenumber.add(phoneNumber);
        }
        pCur.close();
        
        return myContactsPhonenumber;
	}
}
