/*
 * Shows one of nine short slide-style lessons, one page at a time, chosen by the "lesson" string
 * extra, and then hands the same key to a quiz screen. onCreate fills the shared list with three
 * Info pages for the matching key and puts the first of them into the container as a Lesson
 * fragment. The previous and next arrows then move the shared index fragmentNo through that list
 * and swap in a new fragment through replaceFragmentsRight or replaceFragmentsLeft. The arrows are
 * hidden at each end, which keeps the index inside the list, and reaching the last page reveals
 * the card so the finish button can start QuestionMain. The list must be filled before any page is
 * shown, because every page is read back from it by index.
 */
package com.example.ethanyap.realproject.Lessons;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.example.ethanyap.realproject.Model.Info;
import com.example.ethanyap.realproject.R;

import java.util.ArrayList;

/**
 * Activity that owns the page list and the navigation state. Every page change goes through the
 * fragment manager's viewContainer3 container, and each one replaces whatever fragment is there.
 */
public class Main extends AppCompatActivity {
    /**
     * Pages of the current lesson in display order. It is filled once in onCreate and read by
     * index in both arrow listeners, so its size sets the last valid index.
     */
    ArrayList<Info> list = new ArrayList<>();
    /**
     * Holds only the first page's fragment. Later pages are built as locals inside the two replace
     * methods, and this field is not updated when they are shown.
     */
    private Lesson fragment;
    /**
     * Index of the page now on screen. It starts at 0 and each arrow tap moves it by exactly one.
     * Because the arrows are hidden at the ends, it stays between 0 and list.size()-1 for a filled
     * list.
     */
    private int fragmentNo = 0;
    private boolean done = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the layout that must hold every id looked up below; findViewById returns null
        // for an id the layout does not contain.
        setContentView(R.layout.lessons_main);
        CardView card = findViewById(R.id.card);
        Button finishButton = findViewById(R.id.finishButton);
        // The card is hidden at start and made visible only when the next arrow reaches the last
        // page. The previous arrow never hides it again, so once shown it stays for the rest of
        // the lesson.
        card.setVisibility(View.INVISIBLE);

        // Receive data from previous activity
        Intent intent = getIntent();
        // Key of the lesson to show, which is also passed on unchanged to the quiz. If the extra
        // is absent this is null, and the switch below then throws a NullPointerException, as any
        // switch on a null String does.
        String lesson = intent.getStringExtra("lesson");
        ImageView previousButton = findViewById(R.id.backButton);
        ImageView nextButton = findViewById(R.id.nextButton);
        // Each of the nine matched keys adds exactly three pages and then shows page 0 with a
        // plain replace and no animation. A key that matches no case falls to the empty default,
        // so the list stays empty.
        switch(lesson){
            // Online safety lesson. Only the first page carries a drawable; the other two pass 0
            // where other pages pass an R.drawable resource id.
            case "s1":
                list.add(new Info("Online Safety","How could we live without our smartphones, laptops, and other devices that allow us to go online? That's how most of us keep in touch with friends and family, take pictures, do our homework, do research, find out the latest news, and even shop.\n" +
                        "\n" +
                        "But besides the millions of sites to visit and things to do, going online offers lots of ways to waste time — and even get into trouble. But some people you meet online might try to take advantage of you, steal your personal information, or harass or threaten you (called cyberbullying).",
                        R.drawable.s1i));
                list.add(new Info("Online Safety","You might know people who got into trouble for something they did online — whether it was sexting, bullying on a website or message app, or getting ripped off by someone they met online.\n" +
                        "\n" +
                        "Because users can remain anonymous, popular websites and messaging apps might attract adults who pretend to be teens or kids. They'll sometimes ask visitors for pictures or information about themselves, their families, or where they live — information that shouldn't be given away.\n" +
                        "\n" +
                        "Usually, people who ask for personal information like home addresses, phone numbers, and email addresses use this information to fill mailboxes and answering machines with ads. In some cases, though, predators use it to begin illegal or indecent relationships or to harm a person or family.",
                        0));
                list.add(new Info("Online Safety","Enough talk for now. We will test you on some simple concepts of staying safe on the internet! In this course, you will learn a thing or two about navigating this online medium in a safe fashion, making you less susceptible to harm! Click the continue button to start the quiz!",0));
                // Built from list index 0, because fragmentNo is still 0 here. This step must
                // follow the adds above, since list.get on an empty list throws
                // IndexOutOfBoundsException.
                fragment = Lesson.newInstance(list.get(fragmentNo).getTitle(),list.get(fragmentNo).getDescription(),list.get(fragmentNo).getImage());
                // The first page goes in without custom animations, unlike pages shown by later
                // arrow taps. commit schedules the transaction instead of running it at once.
                getSupportFragmentManager().beginTransaction().replace(R.id.viewContainer3, fragment).commit();
                break;
            // Lesson on careful sharing and privacy settings. All three of its pages carry their
            // own drawable.
            case "s2":
                list.add(new Info("Being smart online","Check your mood! Are you feeling upset or angry? Then it's not the time to be messaging or posting on a social media site. People don't always make good decisions or think straight when they're stressed out or upset. If you have to, call someone or go for a run instead before you start venting online.",
                        R.drawable.s2i));
                list.add(new Info("Being smart online","Be a selective sharer. These days, there are a lot of opportunities to share our personal information online. Just be cautious about what you share, particularly when it comes to your identity information. This can potentially be used to impersonate you, or guess your passwords and logins.\n" +
                        "\n" +
                        "Potential employers or customers don't need to know your personal relationship status or your home address. They do need to know about your expertise and professional background, and how to get in touch with you. You wouldn't hand purely personal information out to strangers individually—don't hand it out to millions of people online.",
                        R.drawable.s2ii));
                list.add(new Info("Being smart online","Keep your privacy settings on.\n" +
                        "\n" +
                        "Marketers love to know all about you, and so do hackers. Both can learn a lot from your browsing and social media usage. But you can take charge of your information. As noted by Lifehacker, both web browsers and mobile operating systems have settings available to protect your privacy online.\n" +
                        "\n" +
                        "Major websites like Facebook also have privacy-enhancing settings available. These settings are sometimes (deliberately) hard to find because companies want your personal information for its marketing value. Make sure you have enabled these privacy safeguards, and keep them enabled.",
                        R.drawable.s2iii));
                // Same first-page step as in every case: builds the fragment from index 0 and
                // replaces the container's content.
                fragment = Lesson.newInstance(list.get(fragmentNo).getTitle(),list.get(fragmentNo).getDescription(),list.get(fragmentNo).getImage());
                getSupportFragmentManager().beginTransaction().replace(R.id.viewContainer3, fragment).commit();
                break;
            // Password lesson. Only the middle page carries a drawable, and the first and last
            // pages pass 0 for the image.
            case "s3":
                list.add(new Info("Strong passwords", "Strong passwords are utterly important – they prevent unauthorized access to your electronic accounts and devices.\n" +
                        "\n" +
                        "If you choose a very complicated and long password, you will make it very difficult for a hacker to crack it, whether by a brute-force attack (i.e., trying every possible combination of numbers, letters or special characters) or an automated machine attack trying thousands of combinations per second to guess your one and only. \n" +
                        "\n" +
                        "So, the more complex your password is, the more security it provides for your account. Remember that your account is where you store a great deal of sensitive information that you don’t want to have stolen. As you understand, the stakes are very high. Therefore, taking care of your account password is crucial.",0));
                list.add(new Info("Strong passwords", "So, how can you create a solid password? \n" +
                        "\n" +
                        "You can come up with your own system for this: write any sentence you like, then take the initials of each word and spice them up with a combination of numbers and special characters, for example.\n" +
                        "\n" +
                        "You can also use a password generator; it’s best to use an offline generator, so that your password doesn’t get intercepted. There is a password generator in this app itself! Check it out later after the lesson.",R.drawable.s3i));
                list.add(new Info("Strong passwords", "Now that you’ve come up with the strongest password possible, it’s time to absorb some principles of good password security practice in daily life: \n" +
                        "\n" +
                        "Never disclose usernames and passwords to third parties\n" +
                        "\n" +
                        "Never store usernames and passwords on paper or in an unencrypted computer file\n" +
                        "\n" +
                        "Update your account password at least every 6 months\n" +
                        "\n" +
                        "Do not use passwords that have been used in the past\n" +
                        "\n" +
                        "Never provide credentials when requested through email\n" +
                        "\n" +
                        "Run regular virus scans on your computer\n" +
                        "\n" +
                        "Use Two-Factor Authentication (2FA). With 2FA, you will receive a text message for log in and password reset requests. You may choose between SMS, OneTouch, and TOTP (Time-Based One-Time Password) 2FA authentication.\n" +
                        "\n" +
                        "If you have to share a password, use a site like OneTimeSecret. This site creates a link to a page with your password info (or whatever info you choose), and once the page is viewed once, it is gone forever.\n" +
                        "\n" +
                        "Don’t save passwords or use “remember me” on public computers",0));
                fragment = Lesson.newInstance(list.get(fragmentNo).getTitle(),list.get(fragmentNo).getDescription(),list.get(fragmentNo).getImage());
                getSupportFragmentManager().beginTransaction().replace(R.id.viewContainer3, fragment).commit();
                break;
            // Social media lesson. Its third page uses a different title from the first two, so
            // the heading changes inside one lesson while the key stays "s4".
            case "s4":
                list.add(new Info("Social Media","Here are some tips for you when you browse social media:\n" +
                        "\n" +
                        "Don’t let friends or strangers pressure you to be someone you aren’t. And know your limits. You may be internet savvy, but people and relationships change, and unexpected stuff can happen on the internet.\n" +
                        "\n" +
                        "Be nice online and treat people the way you’d want to be treated. People who are nasty and aggressive online are at greater risk of being bullied or harassed themselves. If someone’s mean to you, try not to react, definitely don’t retaliate. Use privacy tools to block anyone who is being mean\n" +
                        "\n" +
                        "Think about what you post. Sharing provocative photos or intimate details online, even in private emails, can cause you problems later on. Even people you consider friends can use this info against you, especially if they become ex-friends. And even if they remain good friends, they can be hacked, their device can be stolen or they could accidentally forward what you sent them.",R.drawable.s4i));
                list.add(new Info("Social Media","Read between the “lines.” It may be fun to check out new people for friendship or romance, but be aware that, while some people are nice, others act nice because they’re trying to get something. Flattering or supportive messages may be more about manipulation than friendship or romance.\n" +
                        "\n" +
                        "Avoid in-person meetings. The only way someone can physically harm you is if you’re both in the same location, so – to be 100% safe – don’t meet them in person. If you really must get together with someone you “met” online, don’t go alone. Have the meeting in a public place, tell a parent or some other solid backup, and bring some friends along.",R.drawable.s4ii));
                list.add(new Info("Fake News","Some else that runs rampant in social media is that of fake news. Fake news or junk news or pseudo-news is a type of yellow journalism or propaganda that consists of deliberate disinformation or hoaxes spread via traditional print and broadcast news media or online social media. " +
                        "Be aware that not everything you read online is necessarily true. Consider the source and if you have any doubt, so a little online research to see if it’s likely true. Never share anything that you have any reason to doubt. It’s not only bad to share inaccurate information, but it also hurts your credibility\n" +
                        "\n" +
                        "Be aware of your emotional response to media. Just because something seems horrible, confirms your bias or makes you feel “right,” doesn’t make it true.",R.drawable.s4iii));
                // As in the other cases, this runs only after all three adds, so index 0 already
                // exists.
                fragment = Lesson.newInstance(list.get(fragmentNo).getTitle(),list.get(fragmentNo).getDescription(),list.get(fragmentNo).getImage());
                getSupportFragmentManager().beginTransaction().replace(R.id.viewContainer3, fragment).commit();
                break;
            // Cyberbullying lesson. The first two pages have drawables and the third passes 0.
            case "s5":
                list.add(new Info("Cyberbullying","Cyberbullying refers to the use of electronic communication to bully a person, typically by sending messages of an intimidating or threatening nature. When being cyberbullied, know that it’s not your fault. What people call “bullying” is sometimes an argument between two people. But if someone is repeatedly cruel to you, that’s bullying and you mustn’t blame yourself. No one deserves to be treated cruelly. \n" +
                        "\n" +
                        "Don’t respond or retaliate. Sometimes a reaction is exactly what aggressors are looking for because they think it gives them power over you, and you don’t want to empower a bully. As for retaliating, getting back at a bully turns you into one – and can turn one mean act into a chain reaction. If you can, remove yourself from the situation. If you can’t, sometimes humor disarms or distracts a person from bullying.\n" +
                        "\n" +
                        "",R.drawable.s5i));
                list.add(new Info("Cyberbullying","Save the evidence. The only good news about bullying online or on phones is that it can usually be captured, saved, and shown to someone who can help. You can save that evidence in case things escalate.\n" +
                        "\n" +
                        "Tell the person to stop. This is completely up to you – don’t do it if you don’t feel totally comfortable doing it, because you need to make your position completely clear that you will not stand for this treatment any more. You may need to practice beforehand with someone you trust, like a parent or good friend.\n" +
                        "\n" +
                        "Reach out for help – especially if the behavior’s really getting to you. You deserve backup. See if there’s someone who can listen, help you process what’s going on and work through it – a friend, relative or maybe an adult you trust.\n" +
                        "\n" +
                        "",R.drawable.s5ii));
                list.add(new Info("Cyberbullying","\n" +
                        "Use available tech tools. Most social media apps and services allow you to block the person. Whether the harassment’s in an app, texting, comments or tagged photos, do yourself a favor and block the person. You can also report the problem to the service. That probably won’t end it, but you don’t need the harassment in your face, and you’ll be less tempted to respond. If you’re getting threats of physical harm, you should call your local police (with a parent or guardian’s help) and consider reporting it to school authorities.\n" +
                        "\n" +
                        "If someone you know is being bullied, take action. Just standing by can empower an aggressor and does nothing to help. The best thing you can do is try to stop the bullying by taking a stand against it. If you can’t stop it, support the person being bullied. If the person’s a friend, you can listen and see how to help. Consider together whether you should report the bullying. If you’re not already friends, even a kind word can help reduce the pain. At the very least, help by not passing along a mean message and not giving positive attention to the person doing the bullying.\n" +
                        "\n" +
                        "",0));
                fragment = Lesson.newInstance(list.get(fragmentNo).getTitle(),list.get(fragmentNo).getDescription(),list.get(fragmentNo).getImage());
                getSupportFragmentManager().beginTransaction().replace(R.id.viewContainer3, fragment).commit();
                break;
            // Smartphone lesson. All three of its pages have drawables.
            case "s6":
                list.add(new Info("Smartphone Use", "Phones are personal. Letting other people use your phone when you’re not around is like letting them have the password to your social network profile. They can impersonate you, which gives them the power to mess with your reputation and relationships. Lock your phone when you’re not using it, and use strong and unique passwords for all your apps.\n" +
                        "\n" +
                        "Watch your photos to make sure that they are appropriate. Think about how you and others are dressed and be aware of how anything in the background could embarrass you or give away your privacy. Know how to turn off location sharing on photos and respect other people’s privacy by not posting pictures of them without their permission.\n",R.drawable.s6i));
                list.add(new Info("Smartphone Use", "The value of presence. If you do a lot of texting, consider the impact that being “elsewhere” might be having on the people around you. Your presence during meals, at parties, in the car, etc. is not only polite, it’s a sign of respect and appreciated.\n" +
                        "\n" +
                        "Know what your apps know. Pay attention to any permissions apps request as you install them. If an app asks to access your location, contact list, calendar or messages or to post to your social networking services, consider if the app really needs that information to function. When in doubt, consider withholding permission or not using that app.\n",R.drawable.s6ii));
                list.add(new Info("Smartphone Use", "Consider parental-control tools. There are actually two major types of parental controls. The first is family rules or guidelines that you establish with your children, and the second is technology tools provided by cellphone companies, smartphone makers and app developers. If you do use technology to monitor or limit your child’s phone activities, in most cases it’s a good idea to be up front with them and revisit it every now and then as they mature.\n" +
                        "\n" +
                        "Don’t text or handle your phone while driving. Texting or even touching your phone while driving is dangerous and illegal in many states.  If you must speak on the phone, use a speaker or headset and hands-free controls. Never text, send or read email or post online and if you use your phone for navigation or listening to music or podcasts,  set it before you leave or use hands-free voice recognition.\n",R.drawable.s6iii));
                fragment = Lesson.newInstance(list.get(fragmentNo).getTitle(),list.get(fragmentNo).getDescription(),list.get(fragmentNo).getImage());
                getSupportFragmentManager().beginTransaction().replace(R.id.viewContainer3, fragment).commit();
                break;
            // The "c" keys hold the cryptography lessons, with the same three-page structure as
            // the "s" keys. Here the second page passes 0 for its image, and the other two have
            // drawables.
            case "c1":
                list.add(new Info("Introduction","When Julius Caesar sent messages to his generals, he didn't trust his messengers. So he replaced every A in his messages with a D, every B with an E, and so on through the alphabet. Only someone who knew the \"shift by 3\" rule could decipher his messages.\n" +
                        "\n" +
                        "And so we begin.\n" +
                        "\n" +
                        "Data that can be read and understood without any special measures is called plaintext or cleartext. The method of disguising plaintext in such a way as to hide its substance is called encryption. Encrypting plaintext results in unreadable gibberish called ciphertext. You use encryption to ensure that information is hidden from anyone for whom it is not intended, even those who can see the encrypted data. The process of reverting ciphertext to its original plaintext is called decryption.",R.drawable.c1i));
                list.add(new Info("Introduction","Cryptography is the science of using mathematics to encrypt and decrypt data. Cryptography enables you to store sensitive information or transmit it across insecure networks (like the Internet) so that it cannot be read by anyone except the intended recipient.\n" +
                        "\n" +
                        "While cryptography is the science of securing data, cryptanalysis is the science of analyzing and breaking secure communication. Classical cryptanalysis involves an interesting combination of analytical reasoning, application of mathematical tools, pattern finding, patience, determination, and luck. Cryptanalysts are also called attackers.\n" +
                        "\n" +
                        "Cryptology embraces both cryptography and cryptanalysis.",0));
                list.add(new Info("Introduction","A cryptographic algorithm, or cipher, is a mathematical function used in the encryption and decryption process. A cryptographic algorithm works in combination with a key — a word, number, or phrase — to encrypt the plaintext. The same plaintext encrypts to different ciphertext with different keys. The security of encrypted data is entirely dependent on two things: the strength of the cryptographic algorithm and the secrecy of the key.",R.drawable.c1ii));
                fragment = Lesson.newInstance(list.get(fragmentNo).getTitle(),list.get(fragmentNo).getDescription(),list.get(fragmentNo).getImage());
                getSupportFragmentManager().beginTransaction().replace(R.id.viewContainer3, fragment).commit();
                break;
            // Caesar cipher lesson. The first two pages have drawables, and the closing page
            // passes 0 and leads into the quiz.
            case "c2":
                list.add(new Info("Caesar Cipher","The Caesar cipher is one of the earliest known and simplest ciphers. It is a type of substitution cipher in which each letter in the plaintext is 'shifted' a certain number of places down the alphabet. For example, with a shift of 1, A would be replaced by B, B would become C, and so on. The method is named after Julius Caesar, who apparently used it to communicate with his generals.",R.drawable.c2i));
                list.add(new Info("Caesar Cipher","To pass an encrypted message from one person to another, it is first necessary that both parties have the 'key' for the cipher, so that the sender may encrypt it and the receiver may decrypt it. For the caesar cipher, the key is the number of characters to shift the cipher alphabet.\n" +
                        "\n" +
                        "Here is a quick example of the encryption and decryption steps involved with the caesar cipher. The text we will encrypt is 'defend the east wall of the castle', with a shift (key) of 1.",R.drawable.c2ii));
                list.add(new Info("Caesar Cipher","Obviously, this is exceedingly weak cryptography by today's standards, but hey, it worked for Caesar, and it illustrates how conventional cryptography works.\n" +
                        "\n" +
                        "Now, we will test you on some aspects of the caesar ciper, while also giving you some stuff to decipher!",0));
                fragment = Lesson.newInstance(list.get(fragmentNo).getTitle(),list.get(fragmentNo).getDescription(),list.get(fragmentNo).getImage());
                getSupportFragmentManager().beginTransaction().replace(R.id.viewContainer3, fragment).commit();
                break;
            // Substitution cipher lesson. Only the first page has a drawable. The second page's
            // tab characters and line breaks are part of the string, so they reach the Lesson
            // fragment unchanged.
            case "c3":
                list.add(new Info("Substitution Cipher","In cryptography, a substitution cipher is a method of encrypting by which units of plaintext are replaced with ciphertext, according to a fixed system; the \"units\" may be single letters (the most common), pairs of letters, triplets of letters, mixtures of the above, and so forth. The receiver deciphers the text by performing the inverse substitution.\n" +
                        "\n" +
                        "Substitution of single letters separately—simple substitution—can be demonstrated by writing out the alphabet in some order to represent the substitution. This is termed a substitution alphabet. The cipher alphabet may be shifted or reversed (creating the Caesar and Atbash ciphers, respectively) or scrambled in a more complex fashion, in which case it is called a mixed alphabet or deranged alphabet. Traditionally, mixed alphabets may be created by first writing out a keyword, removing repeated letters in it, then writing all the remaining letters in the alphabet in the usual order.",R.drawable.c3i));
                list.add(new Info("Substitution Cipher","Using this system, the keyword \"zebras\" gives us the following alphabets:\n" +
                        "\n" +
                        "Plaintext alphabet:\tABCDEFGHIJKLMNOPQRSTUVWXYZ\n" +
                        "Ciphertext alphabet:\tZEBRASCDFGHIJKLMNOPQTUVWXY\n" +
                        "\n" +
                        "A message of\n" +
                        "\"flee at once. we are discovered!\"\n" +
                        "\n" +
                        "enciphers to\n" +
                        "\n" +
                        "\"SIAA ZQ LKBA. VA ZOA RFPBLUAOAR!\n" +
                        "\n" +
                        "Traditionally, the ciphertext is written out in blocks of fixed length, omitting punctuation and spaces; this is done to help avoid transmission errors and to disguise word boundaries from the plaintext. These blocks are called \"groups\", and sometimes a \"group count\" (i.e., the number of groups) is given as an additional check. Five-letter groups are traditional, dating from when messages used to be transmitted by telegraph.",0));
                list.add(new Info("Substitution Cipher","Substitution ciphers can be compared with transposition ciphers. In a transposition cipher, the units of the plaintext are rearranged in a different and usually quite complex order, but the units themselves are left unchanged. By contrast, in a substitution cipher, the units of the plaintext are retained in the same sequence in the ciphertext, but the units themselves are altered.\n" +
                        "\n" +
                        "There are a number of different types of substitution cipher. If the cipher operates on single letters, it is termed a simple substitution cipher; a cipher that operates on larger groups of letters is termed polygraphic. A monoalphabetic cipher uses fixed substitution over the entire message, whereas a polyalphabetic cipher uses a number of substitutions at different positions in the message, where a unit from the plaintext is mapped to one of several possibilities in the ciphertext and vice versa. All these are beyond the scope of this lesson but you can read on them if you're interested!",0));
                fragment = Lesson.newInstance(list.get(fragmentNo).getTitle(),list.get(fragmentNo).getDescription(),list.get(fragmentNo).getImage());
                getSupportFragmentManager().beginTransaction().replace(R.id.viewContainer3, fragment).commit();
                break;
            // No page is added for an unknown key. The list stays empty, no first fragment is
            // placed in the container, and the card stays hidden.
            default:

        }
        // On page 0 there is nothing before it, so the previous arrow starts hidden. The next
        // arrow is not touched here, so it keeps the visibility set in the layout.
        previousButton.setVisibility(View.INVISIBLE);
        // Steps back one page. The arrow can only be tapped while visible, and the code shows it
        // only when fragmentNo is at least 1, so the decrement never goes below 0.
        previousButton.setOnClickListener((e) -> {
            fragmentNo--;
            // Going back from any page leaves at least one page after it, so the next arrow is
            // always shown again here.
            nextButton.setVisibility(View.VISIBLE);
            // Trace with three pages: from index 1 a tap gives 0 and hides this arrow. From index
            // 2 a tap gives 1, and the arrow stays visible.
            if (fragmentNo==0){
                previousButton.setVisibility(View.INVISIBLE);
            }
            // Uses the backward animation, so the earlier page slides in from the left, the
            // opposite of the next arrow's motion.
            replaceFragmentsRight(list.get(fragmentNo).getTitle(),list.get(fragmentNo).getDescription(),list.get(fragmentNo).getImage());
        });
        // Steps forward one page. This is the only place where the finish card is revealed.
        nextButton.setOnClickListener((e) -> {
            fragmentNo++;
            // After any forward step the index is at least 1, so there is always a page to go back
            // to and the previous arrow can be shown.
            previousButton.setVisibility(View.VISIBLE);
            // Trace with three pages: going from 0 to 1 leaves both arrows shown. Going from 1 to
            // 2 makes the index equal to size-1, so the next arrow hides and the card appears.
            if (fragmentNo==list.size()-1){
                nextButton.setVisibility(View.INVISIBLE);
                // The card is shown only from here, so it appears only after the learner has
                // stepped through to the last page.
                card.setVisibility(View.VISIBLE);
            }
            // Reads the page at the index already raised above, so the increment must happen
            // first, or the current page would be shown again.
            replaceFragmentsLeft(list.get(fragmentNo).getTitle(),list.get(fragmentNo).getDescription(),list.get(fragmentNo).getImage());
        });

        // Ends the lesson and opens the quiz for the same lesson key.
        finishButton.setOnClickListener((e) -> {
            // finish() only marks this activity to be closed. The rest of this listener still
            // runs, so the quiz activity is still started after it.
            finish();
            Intent toQuestion = new Intent(this, QuestionMain.class);
            // The quiz receives the same "lesson" extra that this screen got, so both screens look
            // up their content by the same key.
            toQuestion.putExtra("lesson",lesson);
            // Started through startActivityForResult with request code 1.
            startActivityForResult(toQuestion,1);
        });

    }

    /**
     * Shows a page when moving forward, and is called by the next arrow. It builds a fresh Lesson
     * from the three values and replaces the container's content, so the new page slides in from
     * the right while the old one leaves to the left.
     */
    public void replaceFragmentsLeft(String title, String desc, int image){
        // A new fragment is made on every call; fragments for earlier pages are not reused.
        Lesson fragment = Lesson.newInstance(title,desc,image);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Custom animations apply to the operations added after this call, so it must come before
        // replace for the slide to take effect.
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
        // There is no addToBackStack call, so each page change replaces the previous fragment
        // outright and is not recorded on the back stack.
        transaction.replace(R.id.viewContainer3, fragment).commit();
    }

    /**
     * Mirror of replaceFragmentsLeft for moving backward, used by the previous arrow. Only the
     * animation pair differs: the new page enters from the left and the old one leaves to the
     * right.
     */
    public void replaceFragmentsRight(String title, String desc, int image){
        Lesson fragment = Lesson.newInstance(title,desc,image);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Same ordering rule as the forward method: the animations are set before the replace they
        // should apply to.
        transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.replace(R.id.viewContainer3, fragment).commit();
    }

}
