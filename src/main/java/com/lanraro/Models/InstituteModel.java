/*
 * Institute holder whose package-private fields sit behind getters and setters; it only stores
 * values.
 */
package com.lanraro.Models;

import java.io.Serializable;

public class InstituteModel implements Serializable {

   String institute_id;
   String institute_name;
   String address;

   /**
    * Read through islike(), which returns false until setIslike(true) is called.
    */
   boolean islike;

   public boolean islike() {
      return islike;
   }

   public void setIslike(boolean islike) {
      this.islike = islike;
   }

   public String getAddress() {
      return address;
   }

   public void setAddress(String address) {
      this.address = address;
   }

   /**
    * Declared among the methods but is an ordinary field like the others, null until
    * setInstitute_image is called.
    */
   String institute_image;

   public String getInstitute_id() {
      return institute_id;
   }

   public void setInstitute_id(String institute_id) {
      this.institute_id = institute_id;
   }

   public String getInstitute_name() {
      return institute_name;
   }

   public void setInstitute_name(String institute_name) {
      this.institute_name = institute_name;
   }

   public String getInstitute_image() {
      return institute_image;
   }

   public void setInstitute_image(String institute_image) {
      this.institute_image = institute_image;
   }
}
