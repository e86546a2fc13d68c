/*
 * Shows the signed-in user's profile as a form and saves edits to the Firebase "Users" node.
 * onCreateView hides two dashboard buttons, sets the shared navigation fields and calls init,
 * which fills each field from the shared Global.userDataList map. Name and email come from
 * PreferencesHandler and stay disabled. Pressing update runs fieldsValidations, which copies the
 * field text into the user_* strings and checks it. Only when that passes and the device is online
 * does updateProfile find the Users records whose email matches, write those strings to each one,
 * then copy them into Global.userDataList.
 */
package com.galterix.jobs.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.galterix.jobs.Activities.DashboardActivity;
import com.galterix.jobs.GeneralClasses.Global;
import com.galterix.jobs.GeneralClasses.PreferencesHandler;
import com.galterix.jobs.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class MyUserProfileFragment extends Fragment implements View.OnClickListener {
 View v;
 Global global;
 PreferencesHandler preferencesHandler;
 EditText name,email,phone,qualification,skills,company,designation,job_description,curr_salary,expec_salary,expereince;
 /**
  * Filled by fieldsValidations and read later by the asynchronous callback in updateProfile, so
  * they must be set before the query is started.
  */
 String user_country,user_contact,user_qualifications,user_skills,user_company,user_designation,user_description,user_experience,user_salary,user_expected;
 Button btn_update;
 AutoCompleteTextView country;
 /**
  * One static database handle shared by every instance of this fragment.
  */
 public static FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();

 @Override
 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
  // These are static fields on DashboardActivity, so that activity must already have assigned
  // them, or these calls fail.
  DashboardActivity.btn_refresh.setVisibility(View.GONE);
  DashboardActivity.btn_profile.setVisibility(View.GONE);
  v = inflater.inflate(R.layout.fragment_my_user_profile, container, false);
  Global.device_back_tag="MyUserProfileFragment";
  Global.backtrack="true";
  // init looks up views through v, so it has to run after the inflate above.
  init();

  return v;
 }

 public void init(){
  global=new Global();
  preferencesHandler=new PreferencesHandler();

  name=v.findViewById(R.id.profile_name);
  Global.SetView(getActivity(),name,false);
  // Name and email are filled from preferences and disabled, so they are never validated or
  // written by updateProfile.
  name.setText(preferencesHandler.getUname());
  name.setEnabled(false);

  email=v.findViewById(R.id.profile_email);
  Global.SetView(getActivity(),email,false);
  email.setText(preferencesHandler.getUemail());
  email.setEnabled(false);

  phone=v.findViewById(R.id.profile_contact);
  Global.SetView(getActivity(),phone,false);
  // The userDataList keys match the child names written in updateProfile. A missing key gives
  // null, which setText shows as an empty field, and validation then rejects it.
  phone.setText(Global.userDataList.get("phone"));

  qualification=v.findViewById(R.id.profile_qualification);
  Global.SetView(getActivity(),qualification,false);
  qualification.setText(Global.userDataList.get("qualifications"));

  skills=v.findViewById(R.id.profile_skills);
  Global.SetView(getActivity(),skills,false);
  skills.setText(Global.userDataList.get("skills"));
  company=v.findViewById(R.id.profile_current_company);
  Global.SetView(getActivity(),company,false);
  company.setText(Global.userDataList.get("company_name"));
  designation=v.findViewById(R.id.profile_designation);
  Global.SetView(getActivity(),designation,false);
  designation.setText(Global.userDataList.get("present_designation"));

  job_description=v.findViewById(R.id.profile_description);
  Global.SetView(getActivity(),job_description,false);
  job_description.setText(Global.userDataList.get("job_description"));

  curr_salary=v.findViewById(R.id.profile_currentSalary);
  Global.SetView(getActivity(),curr_salary,false);
  curr_salary.setText(Global.userDataList.get("current_salary"));


  expec_salary=v.findViewById(R.id.profile_expectedSalary);
  Global.SetView(getActivity(),expec_salary,false);
  expec_salary.setText(Global.userDataList.get("expected_salary"));

  expereince=v.findViewById(R.id.profile_experience);
  Global.SetView(getActivity(),expereince,false);
  expereince.setText(Global.userDataList.get("total_experience"));

  btn_update=v.findViewById(R.id.btn_update_profile);
  Global.SetView(getActivity(),btn_update,false,true);
  btn_update.setOnClickListener(this);

  country=v.findViewById(R.id.profile_country);
  Global.SetView(getActivity(),country,false);
  country.setText(Global.userDataList.get("country"));
  // Suggests names from Global.countryNameList. A threshold of 1 shows the suggestions after the
  // first typed character.
  ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, Global.countryNameList);
  country.setAdapter(adapter);
  country.setThreshold(1);
  country.setAdapter(adapter);
 }

 @Override
 public void onClick(View view) {
  if(view.getId()==R.id.btn_update_profile){
   // The lookup key is the email stored in preferences, not the text of the disabled email field.
   updateProfile(preferencesHandler.getUemail());
  }
 }

 public void updateProfile(String email) {
  // Validation runs first because it also loads the user_* strings that the callback writes;
  // without it the callback would send whatever those fields last held.
  if(fieldsValidations()){
   if(Global.CheckInternetConnectivity(getActivity())){
    // A one-time read of every Users record whose email child equals the key. With no match the
    // loop below never runs, so nothing is written and no message appears.
    firebaseDatabase.getReference("Users").orderByChild("email").equalTo(email).addListenerForSingleValueEvent(new ValueEventListener() {
     @Override
     public void onDataChange(DataSnapshot dataSnapshot) {
      for (DataSnapshot fetchData : dataSnapshot.getChildren()) {
       // Each of the ten children gets its own setValue call on the matched record, and the key
       // names must match those read in init.
       DatabaseReference databaseReference1 = fetchData.child("company_name").getRef();
       databaseReference1.setValue(user_company);

       databaseReference1 = fetchData.child("country").getRef();
       databaseReference1.setValue(user_country);

       databaseReference1 = fetchData.child("current_salary").getRef();
       databaseReference1.setValue(user_salary);

       databaseReference1 = fetchData.child("expected_salary").getRef();
       databaseReference1.setValue(user_expected);

       databaseReference1 = fetchData.child("job_description").getRef();
       databaseReference1.setValue(user_description);

       databaseReference1 = fetchData.child("phone").getRef();
       databaseReference1.setValue(user_contact);

       databaseReference1 = fetchData.child("present_designation").getRef();
       databaseReference1.setValue(user_designation);

       databaseReference1 = fetchData.child("qualifications").getRef();
       databaseReference1.setValue(user_qualifications);

       databaseReference1 = fetchData.child("skills").getRef();
       databaseReference1.setValue(user_skills);

       databaseReference1 = fetchData.child("total_experience").getRef();
       databaseReference1.setValue(user_experience);

       // The local cache is updated as soon as the writes are issued, without waiting for them to
       // finish, so init shows the new values the next time the screen opens.
       Global.userDataList.put("phone", user_contact);
       Global.userDataList.put("country", user_country);
       Global.userDataList.put("qualifications",user_qualifications);
       Global.userDataList.put("total_experience",user_experience);
       Global.userDataList.put("present_designation",user_designation);
       Global.userDataList.put("job_description",user_description);
       Global.userDataList.put("company_name",user_company);
       Global.userDataList.put("skills", user_skills);
       Global.userDataList.put("current_salary", user_salary);
       Global.userDataList.put("expected_salary", user_expected);
       Toast.makeText(name.getContext(), name.getText() +"your profile updated Successfully",Toast.LENGTH_SHORT).show();
       btn_update.setText("Profile Updated");
       // The button is relabelled and made unclickable after a save, so the same view cannot send
       // a second update.
       btn_update.setClickable(false);
      }
     }

     @Override
     public void onCancelled(DatabaseError databaseError) {
      // Runs when the query is cancelled. In that case none of the writes above happen.
      Toast.makeText(name.getContext(), "Failed to update profile", Toast.LENGTH_SHORT).show();
     }
    });
   }
  }
 }
 /**
  * Reads every editable field, then checks them in a fixed order and stops at the first failure
  * with a single toast. It returns true only when every check passes. For example, country "UK"
  * passes its two-character minimum, but a contact of "1234567" has only 7 characters, so the user
  * sees "Contact required" and the later fields are not checked.
  */
 public boolean fieldsValidations(){
  boolean result= false;
  user_country=country.getText().toString();
  user_contact=phone.getText().toString();
  user_qualifications=qualification.getText().toString();
  user_skills=skills.getText().toString();
  user_company=company.getText().toString();
  user_designation=designation.getText().toString();
  user_description=job_description.getText().toString();
  user_experience=expereince.getText().toString();
  user_salary=curr_salary.getText().toString();
  user_expected=expec_salary.getText().toString();



  if(user_country.isEmpty() || user_country.length()<2){
   Toast.makeText(getActivity(),"Country required",Toast.LENGTH_SHORT).show();
  }
  else if(user_contact.isEmpty()||user_contact.length()<8){
   Toast.makeText(getActivity(),"Contact required",Toast.LENGTH_SHORT).show();
  }
  else if(user_qualifications.isEmpty()||user_qualifications.length()<2){
   Toast.makeText(getActivity(),"Qualifications required",Toast.LENGTH_SHORT).show();
  }
  else if(user_skills.isEmpty()||user_skills.length()<2){
   Toast.makeText(getActivity(),"Skills required",Toast.LENGTH_SHORT).show();

  }
  else if(user_company.isEmpty()||user_company.length()<2){
   Toast.makeText(getActivity(),"Current employer required",Toast.LENGTH_SHORT).show();
  }
  else if(user_designation.isEmpty()||user_designation.length()<2){
   Toast.makeText(getActivity(),"Current designation required",Toast.LENGTH_SHORT).show();

  }
  else if(user_description.isEmpty()||user_description.length()<5){
   Toast.makeText(getActivity(),"Job description required",Toast.LENGTH_SHORT).show();
  }
  else if(user_experience.isEmpty()){
   Toast.makeText(getActivity(),"Experience required in years",Toast.LENGTH_SHORT).show();
  }
  else if(user_salary.isEmpty()||user_salary.length()<2){
   Toast.makeText(getActivity(),"Current salary required with currency",Toast.LENGTH_SHORT).show();
  }
  else if(user_expected.isEmpty()||user_expected.length()<2){
   Toast.makeText(getActivity(),"Expected salary required",Toast.LENGTH_SHORT).show();
  }
  else
   result= true;

  return result;
 }
}
