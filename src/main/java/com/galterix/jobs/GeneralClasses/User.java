/*
 * Holds one person's details as plain strings. The constructors fill different subsets of the
 * fields: a profile with experience and salaries, an application to a job with employer and
 * status, an entry with job number, type and link, a short contact record with agency, and an
 * email with a job number. Any field a constructor does not take stays null until a setter assigns
 * it, so getters for fields the chosen constructor left out return null.
 */
package com.galterix.jobs.GeneralClasses;

public class User {

    /**
     * Every field is a String, numbers and salaries included, and none is checked or trimmed.
     */
    private String name, email, phone, country, agency;
    private String job_description, company_name, skills, current_salary, expected_salary;
    private String total_experience, present_designation, qualifications;
    private String job_num, employer_name, employer_email, application_status;
    private String job_type, link;

    /**
     * Profile form. All parameters are Strings, so their order matters: qualifications comes fifth
     * and agency sixth, before total_experience. job_num, employer_name, employer_email,
     * application_status, job_type and link stay null.
     */
    public User(String name, String email, String phone, String country, String qualifications, String agency, String total_experience, String present_designation, String job_description, String company_name, String skills, String current_salary, String expected_salary) {
        this.qualifications = qualifications;
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.country = country;
        this.agency = agency;
        this.total_experience = total_experience;
        this.present_designation = present_designation;
        this.job_description = job_description;
        this.company_name = company_name;
        this.skills = skills;
        this.current_salary = current_salary;
        this.expected_salary = expected_salary;
    }

    /**
     * Application form: it starts with employer_name, employer_email and job_num, ends with
     * application_status, and takes no agency, so agency, job_type and link stay null.
     */
    public User(String employer_name, String employer_email, String job_num, String name, String email, String phone, String country, String qualifications, String total_experience, String present_designation, String job_description, String company_name, String skills, String current_salary, String expected_salary, String application_status) {
        this.qualifications = qualifications;
        this.application_status = application_status;
        this.employer_name = employer_name;
        this.employer_email = employer_email;
        this.job_num = job_num;
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.country = country;
        this.total_experience = total_experience;
        this.present_designation = present_designation;
        this.job_description = job_description;
        this.company_name = company_name;
        this.skills = skills;
        this.current_salary = current_salary;
        this.expected_salary = expected_salary;

    }

    /**
     * Job-number and link form: job_type comes before link in the parameters, and profile fields
     * such as skills, salaries, qualifications and agency stay null.
     */
    public User(String job_num, String name, String email, String phone, String country, String job_type, String link) {
        this.job_num = job_num;
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.country = country;
        this.link = link;
        this.job_type = job_type;

    }

    /**
     * Contact form: sets only name, email, phone, country and agency; every other field stays
     * null.
     */
    public User(String name, String email, String phone, String country, String agency) {
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.country = country;
        this.agency = agency;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }


    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getCountry() {
        return country;
    }

    public String getAgency() {
        return agency;
    }

    public void setTotal_experience(String total_experience) {
        this.total_experience = total_experience;
    }

    public void setPresent_designation(String present_designation) {
        this.present_designation = present_designation;
    }

    public void setJob_description(String job_description) {
        this.job_description = job_description;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setSkills(String skills) {
        this.skills = skills;
    }

    public void setCurrent_salary(String current_salary) {
        this.current_salary = current_salary;
    }

    public void setExpected_salary(String expected_salary) {
        this.expected_salary = expected_salary;
    }

    public String getTotal_experience() {
        return total_experience;
    }

    public String getPresent_designation() {
        return present_designation;
    }

    public String getJob_description() {
        return job_description;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getSkills() {
        return skills;
    }

    public String getCurrent_salary() {
        return current_salary;
    }

    public String getExpected_salary() {
        return expected_salary;
    }

    /**
     * Keeps only the email and the job number; every other getter returns null until its setter is
     * called.
     */
    public User(String email, String job_num) {
        // passing values to transfer data
        this.email = email;
        this.job_num = job_num;
    }

    public void setJob_num(String job_num) {
        this.job_num = job_num;
    }

    public String getJob_num() {
        return job_num;
    }

    public String getEmployer_name() {
        return employer_name;
    }

    public String getEmployer_email() {
        return employer_email;
    }

    public void setEmployer_name(String employer_name) {
        this.employer_name = employer_name;
    }

    public void setEmployer_email(String employer_email) {
        this.employer_email = employer_email;
    }

    public String getApplication_status() {
        return application_status;
    }

    public void setApplication_status(String application_status) {
        this.application_status = application_status;
    }

    public String getQualifications() {
        return qualifications;
    }

    public void setQualifications(String qualifications) {
        this.qualifications = qualifications;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
