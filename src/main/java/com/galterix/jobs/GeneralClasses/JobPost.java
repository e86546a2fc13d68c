/*
 * Holds one job listing as plain strings plus a selected flag. The nine-argument constructor fills
 * a listing with a link; the twelve-argument one fills employer name, email, status and post type
 * instead. Each constructor leaves the other's extra fields null.
 */
package com.galterix.jobs.GeneralClasses;

public class JobPost {
    private String heading;
    private String skills;
    private String qualifications;
    private String description;
    private String salary;
    private String location;
    private String employer_name;
    private String employer_email;
    private String status;
    private String job_no;
    private String post_type;
    private String date;
    private String link;
    /**
     * No constructor sets it, so it is false until setSelected is called. The adapters flip it
     * together with their selection lists and read it back when binding the checkbox.
     */
    private boolean isSelected;

    /**
     * Leaves every string null and isSelected false; fields can then be filled through the
     * setters.
     */
    public JobPost(){

    }

    /**
     * job_no comes first and link comes before date here; employer_name, employer_email, status
     * and post_type stay null.
     */
    public JobPost(String job_no, String heading, String skills, String qualifications, String description, String salary, String location, String link, String date) {
        this.job_no = job_no;
        this.heading = heading;
        this.skills = skills;
        this.qualifications = qualifications;
        this.description = description;
        this.salary = salary;
        this.location = location;
        this.date = date;
        this.link = link;
    }

    /**
     * job_no is the tenth argument in this order and date is last; link stays null.
     */
    public JobPost(String heading, String skills, String qualifications, String description, String salary, String location, String employer_name, String employer_email, String status, String job_no, String post_type, String date) {
        this.date = date;
        this.heading = heading;
        this.skills = skills;
        this.qualifications = qualifications;
        this.description = description;
        this.salary = salary;
        this.location = location;
        this.employer_name = employer_name;
        this.employer_email = employer_email;
        this.status = status;
        this.job_no = job_no;
        this.post_type = post_type;
    }

    public String getHeading() {
        return heading;
    }

    public String getSkills() {
        return skills;
    }

    public String getQualifications() {
        return qualifications;
    }

    public String getDescription() {
        return description;
    }

    public String getSalary() {
        return salary;
    }

    public String getLocation() {
        return location;
    }

    public String getEmployer_name() {
        return employer_name;
    }

    public String getEmployer_email() {
        return employer_email;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The adapters pass this value to Integer.parseInt, so it must be a decimal integer string for
     * its row to bind.
     */
    public String getJob_no() {
        return job_no;
    }

    public String getPost_type() {
        return post_type;
    }

    public String getDate() {  return date;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public void setSkills(String skills) {
        this.skills = skills;
    }

    public void setQualifications(String qualifications) {
        this.qualifications = qualifications;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setEmployer_name(String employer_name) {
        this.employer_name = employer_name;
    }

    public void setEmployer_email(String employer_email) {
        this.employer_email = employer_email;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setJob_no(String job_no) {
        this.job_no = job_no;
    }

    public void setPost_type(String post_type) {
        this.post_type = post_type;
    }

    public void setDate(String date) {this.date = date;}

    public String getLink() {
        return link;
    }

    /**
     * Read on every bind to restore the checkbox, and checked on each tick to decide between
     * adding and removing.
     */
    public boolean getSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
