/*
 * Shows a person's profile from intent extras. A serializable Person under "person" supplies the
 * name, sex, duty and header image. An optional NewCompanyData under "personCom" supplies the
 * company name, sectors, country, city and address. The text views are looked up and filled only
 * when the Person extra exists; without it the layout's own values stay on screen.
 */
package com.syrarex.business.europebusiness.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.activity.base.ActionBarActivity;
import com.syrarex.business.europebusiness.ui.bean.Person;
import com.syrarex.business.europebusiness.ui.net.bean.NewCompanyData;
import com.syrarex.business.europebusiness.ui.view.CircleView;
import com.syrarex.business.europebusiness.ui.utils.NetUtils;

public class MyPersonActivity extends ActionBarActivity implements View.OnClickListener {
    private TextView my_name;
    private TextView my_sex;
    private TextView my_duth;
    private TextView my_sector1;
    private TextView my_sector2;
    private TextView my_country;
    private TextView my_city;
    private TextView my_address;
    private TextView my_company_name;
    private CircleView logo;



    @Override
    protected void initView() {
        super.initView();

        setTitle(getString(R.string.my_person));
        setToolbarNavigationIcon(R.drawable.actionbar_back);
        Intent intent = getIntent();
        // Looked up outside the person check, unlike the text views, which stay null when no
        // Person is passed.
        logo = findViewById(R.id.logo);
        Person person = (Person) intent.getSerializableExtra("person");

        if (person != null) {
            my_address = findViewById(R.id.address);
            my_city = findViewById(R.id.city);
            my_company_name = findViewById(R.id.company_name);
            my_country = findViewById(R.id.company_country_tv);
            my_duth = findViewById(R.id.my_duth);
            my_sector1 = findViewById(R.id.sector1);
            my_sector2 = findViewById(R.id.sector2);
            my_sex = findViewById(R.id.my_sex);
            my_name = findViewById(R.id.my_name);
            my_name.setText(person.getPersonName());
            my_sex.setText(person.getSex());
            my_duth.setText(person.getDuty());
            NewCompanyData personCom = (NewCompanyData) intent.getSerializableExtra("personCom");
            // The company extra is optional; without it the company fields keep the layout's text
            // while the person's own fields are still set.
            if (personCom != null) {
                my_company_name.setText(personCom.getName());
                my_sector1.setText(personCom.getSector1());
                my_sector2.setText(personCom.getSector2());
                my_country.setText(personCom.getCountry());
                my_city.setText(personCom.getCity());
                my_address.setText(personCom.getAddress());
            }
            String logoUrl = person.getHeaderImage();

              // A relative path gets the NetUtils.url base prepended; a null URL stays null. Glide
              // then shows gslogo as its fallback, and the same image appears if a load fails.
              if(logoUrl != null && !logoUrl.startsWith("http")){
                 logoUrl = NetUtils.url("http://203.0.113.10:8080/") + logoUrl;
               }
               Glide.with(this).load(logoUrl).error(R.drawable.gslogo).fallback(R.drawable.gslogo).into(logo);

        }

    }

    @Override
    public void onClick(View view) {

        // The switch has no cases, so a click routed here changes nothing.
        switch (view.getId()){

        }
    }

    @Override
    protected int setMainContent() {
        return R.layout.activity_my_person;
    }
}
