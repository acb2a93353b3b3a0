/*
 * A Processing sketch plays a timed full-screen show: draw() turns millis() into seconds and picks
 * scenes by elapsed time. The scenes are rain over one background, snow over another, clouds and a
 * spinning flower over a third, and finally a rotating sign, with black fades between them. Music
 * starts after six seconds and the program exits after 89. setup() must run first because it loads
 * the images and audio and builds the particle lists that draw() walks every frame. Sade and Lumi
 * particles move, draw themselves and respawn above the screen in update().
 */
import ddf.minim.AudioPlayer;
import ddf.minim.Minim;

import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PImage;

public class suomenkesa extends PApplet {

	//audio
	Minim minim;
	AudioPlayer song;
	PImage kukka;
	PImage greets;
	PImage kesa;
	PImage syksy;
	PImage meri;
	PImage pilvi1;
	PImage pilvi2;
	PImage kyltti;
	ArrayList<Sade> vetta;
	ArrayList<Lumi> lunta;
	/**
	 * These fields shadow PApplet's width and height, so every position here, including those in
	 * the inner particle classes, uses a fixed 1920x1080.
	 */
	int width = 1920;
	int height = 1080;

	
	public void setup() {
		
		//screen
		size(1920, 1080, OPENGL);
		frameRate(60);

		//images
		kukka = loadImage("flowersun.png");
		greets = loadImage("the_end.png");
		kesa = loadImage("rain_bg.png");
		syksy = loadImage("snow_bg.png");
		meri = loadImage("meri_bg.png");
		pilvi1 = loadImage("cloud_nr1.png");
		pilvi2 = loadImage("cloud_nr2.png");
		kyltti = loadImage("kyltti.png");	

		// A zero width keeps the aspect ratio while scaling both clouds to 150 px tall.
		pilvi1.resize(0, 150);
		pilvi2.resize(0, 150);
		// Images are positioned by their centre from here on, which the cloud, sign and flower
		// placement relies on.
		imageMode(CENTER);
		
		vetta = sataa();
		lunta = lunta();
		
		// audio
		setupAudio();
	}
	
	public void setupAudio() {
		//sound
		minim = new Minim(this);
		song = minim.loadFile("musa.wav");
	}
	
	// Clouds drifting left while bobbing up and down
	public void aalto_vaaka(float t) {
		for (int i = 1; i < 8; i++) {
			// Example: for i=1 at t=0, y = 135 + 33*sin(-1) ≈ 107 and x = 1920 - 240 = 1680; each
			// cloud drifts left 2 px per second.
			float y = height/8 + (32+i) * sin((PI*t)/2.5f-i);
			float x = width - width/8*i - t*2;
			if (i%2 == 0) {
			image(pilvi2, x, y);
			} else {
			image(pilvi1, x ,y);
			}
		}
	}
	
	//sade on talonpojalle riemua
	class Sade {
		float koko;
		float xpos;
		float ypos;
		float time;
		float speed;
			
		Sade() {
			this.xpos = random(-500, width);
			this.ypos = random(-900, 0);
			// The int cast limits size to 3..10 so one of the three speed brackets applies; speed
			// is set only here and stays the same after a respawn.
			this.koko = (int) random(3, 11);
			
			
			if (this.koko >= 3 && this.koko <= 5) this.speed = 9.0f;
			if (this.koko >= 6 && this.koko <= 8) this.speed = 9.5f;
			if (this.koko >= 9 && this.koko <= 10) this.speed = 10.0f;
		}
			
		public void update() {
			this.ypos += this.speed;
			this.xpos += 1;
			noStroke();
			fill(0, 120, 200);
			ellipse(this.xpos, this.ypos, this.koko, this.koko);
				
			// Small drops vanish past y=648 and medium ones past 810, giving depth; any drop,
			// including a respawned fractional size between brackets, is recycled past 1080.
			if (this.koko <= 5 && this.ypos > height - height/2.5f) {
				this.xpos = random(-500, width);
				this.ypos = random(-300, 0);
				this.koko = random(3, 11);
			}
				
			if (this.koko >= 6 && this.koko <= 8 && this.ypos > height - height/4) {
				this.xpos = random(-500, width);
				this.ypos = random(-400, 0);
				this.koko = random(3, 11);
			}
				
			if (this.ypos > height) {
				this.xpos = random(-500, width);
				this.ypos = random(-500, 0);
				this.koko = random(3, 11);
			}
		}
	}
		
	//lumi on kutittelevaa
	class Lumi {
		float koko;
		float xpos;
		float ypos;
		float time;
		float speed;
			
		Lumi() {
			this.xpos = random(-100, width + 200);
			this.ypos = random(-800, 0);
			// The cast gives sizes 8..20, and each size maps to one of the three speeds below.
			this.koko = (int) random(8, 21);
			
			
			if (this.koko >= 8 && this.koko <= 12) this.speed = 3.5f;
			if (this.koko >= 13 && this.koko <= 16) this.speed = 4.0f;
			if (this.koko >= 17 && this.koko <= 20) this.speed = 4.5f;
		}
			
		public void update(float time) {
			this.ypos += this.speed;
			// The sine has a 4-second period, so a flake sways up to 1.5 px per frame; callers
			// offset time per flake to stagger the phase.
			this.xpos += 1.5f * (sin(time/2*PI));
			noStroke();
			fill(255,255,255,127);
			ellipse(this.xpos, this.ypos, this.koko, this.koko);
				
			// Small flakes are recycled past y=720, mid-sized ones past 810, and every flake past
			// 1080.
			if (this.koko <= 12 && this.ypos > height - height/3) {
				this.xpos = random(-100, width + 200);
				this.ypos = random(-200, 0);
				this.koko = random(8, 20);
			}
				
			if (this.koko >= 13 && this.koko <= 15 && this.ypos > height - height/4) {
				this.xpos = random(-100, width + 200);
				this.ypos = random(-300, 0);
				this.koko = random(8, 20);
			}
				
			if (this.ypos > height) {
				this.xpos = random(-100, width + 200);
				this.ypos = random(-500, 0);
				this.koko = random(8, 20);
			}
		}
	}
		
	//tuhansia vedenpisaroita
	public ArrayList<Sade> sataa() {
		ArrayList<Sade> vetta = new ArrayList<Sade>();
		for(int i = 0; i < 5000; i++) {
			vetta.add(new Sade());
		}
		return vetta;
	}
		
	//tuhansia lumihiutaleita
	public ArrayList<Lumi> lunta() {
		ArrayList<Lumi> lunta = new ArrayList<Lumi>();
		for(int i = 0; i < 2000; i++) {
			lunta.add(new Lumi());
		}
		return lunta;
	}
	
	// Fade out to black
	public void fadeOut(float time, float start_time) {
		// Alpha rises with time, e.g. with start 19 and time 20.5 it is 120.
		fill(0, ((time - start_time) / 3) * 240);
		rect(0, 0, width, height);
	}
	
	// Fade in from black
	public void fadeIn(float time, float start_time) {
		// Alpha falls from 255 at the start to 0 three seconds later, e.g. 127.5 at start+1.5.
		fill(0, (1 - ((time - start_time) / 3)) * 255);
		rect(0, 0, width, height);
	}
	
	public boolean sketchFullScreen() {
		  return true;
		}
	
	public void kuvarotaatio(float t) {
		
		pushMatrix();

		translate(width - width/6, height - 250);
		// rotateY is a 3D transform and needs the OPENGL renderer chosen in setup().
		rotateY(t/2); //0.5 rad per second!
		
		image(kyltti, 0, 0);
		
		popMatrix();	
	
	}
	public void pyoriva(float t) {
		pushMatrix();
			
		noStroke(); 
		translate(width - width/14, height/10);
		rotate(-t/2);
		// The flower image is drawn at 15% size and turns counterclockwise at half a radian per
		// second.
		scale(0.15f);
		image(kukka, 0, 0);

		popMatrix();
	}
	
	// Main draw()
	public void draw() {
		
		// Time
		float time = millis()/1000f;
		
		// Audio
		if(time > 6) {
			song.play();
		}
		
		// Kesa
		if(time <= 22) {
			background(kesa);
			for(int i = 0; i < vetta.size(); i++) {
				vetta.get(i).update();
			}
		}
		// FadeOut 18 - 21
		if (time > 18) {
			// Stage blocks overlap, and each later background repaints the whole frame, so the
			// last true block decides the picture; fades are drawn after the scene to overlay it.
			fadeOut(time, 19);
		}
		
		// Talvi 21 - 41
		if (time > 21) {
			background(syksy);
			fadeIn(time, 22);
		}
		// Talvi 24 - 41
		if (time > 24) {
			background(syksy);
			for(int i = 0; i < lunta.size(); i++) {
				// Adding the index gives each flake its own sway phase.
				lunta.get(i).update(time + i);
			}
			fadeIn(time, 22);
		}
		
		// FadeOut 41 - 44
		if (time > 41) {
			fadeOut(time, 42);
		}
		
		// Kevat 44 - 64
		if (time > 44) {
			background(meri);
			fadeIn(time, 45);	
		}
		
		if (time > 46) {
			background(meri);
			aalto_vaaka(time);
			pyoriva(time);
			fadeIn(time, 45);
		}
		
		// FadeOut 64 - 67
		if (time > 64) {
			fadeOut(time, 65);
		}

		// Kesä 67 - 86
		if (time > 67) {
			background(greets);
			fadeIn(time, 68);
		}
		if (time > 69) {
			background(greets);
			
			rectMode(CENTER);
			kuvarotaatio(time);
			// Corner mode is restored so the fade rectangle at (0,0) covers the whole screen.
			rectMode(CORNER);
			fadeIn(time, 68);
		}
		
		// FadeOut 86 - 89
		if (time > 86) {
			rectMode(CORNER);
			fadeOut(time, 87);
		}
		
		if (time > 89) {
			// Audio is stopped before exit() ends the sketch.
			minim.stop();
			exit();
		}
		
	}
		
	public static void main(String args[]) {
		// The last entry names the sketch class; command-line arguments are appended after it.
		String[] appletArgs = {"--full-screen", "--bgcolor=#666666", "--hide-stop", "suomenkesa"};
		
		if(args != null) {
			PApplet.main(PApplet.concat(appletArgs, args));
		} else {
			PApplet.main(appletArgs);
		}
	}
}
