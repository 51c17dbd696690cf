// Stand-in: material-dialogs' GravityEnum.
package com.afollestad.materialdialogs;

public enum GravityEnum {
    START, CENTER, END
}
