/*
 * Serializable holder of four name strings, each initialised to an empty string.
 */
package com.example.mywhaleai.infosetting.bean

import java.io.Serializable

class InfoNameBean :Serializable{

    var nameOne = ""
    var nameTwo = ""
    var nameThree = ""
    var nameFour = ""

}
